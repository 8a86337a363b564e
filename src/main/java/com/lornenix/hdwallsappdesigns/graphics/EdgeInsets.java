package com.lornenix.hdwallsappdesigns.graphics;

import android.graphics.Insets;

/**
 * An immutable value whose equality depends on the four fields, never on identity.
 */
public final class EdgeInsets {
    public static final EdgeInsets EMPTY = new EdgeInsets(0, 0, 0, 0);

    /**
     * Left boundary.
     */
    public final int left;

    /**
     * Top boundary.
     */
    public final int top;

    /**
     * Right boundary.
     */
    public final int right;

    /**
     * Bottom boundary.
     */
    public final int bottom;

    private EdgeInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Creates an instance with the given insets.
     * If all of the insets are 0, this method returns {@link #EMPTY}.
     *
     * @param left   the left inset
     * @param top    the top inset
     * @param right  the right inset
     * @param bottom the bottom inset
     * @return an instance with the given insets.
     */
    public static EdgeInsets of(int left, int top, int right, int bottom) {
        // All-zero insets share the EMPTY instance instead of allocating a new one.
        return left == 0 && top == 0 && right == 0 && bottom == 0
                ? EMPTY : new EdgeInsets(left, top, right, bottom);
    }

    /**
     * android.graphics.Insets is available only from API level 29.
     */
    public Insets toPlatformInsets() {
        return Insets.of(left, top, right, bottom);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The class is final, so the exact getClass() comparison cannot reject a subclass.
        if (o == null || getClass() != o.getClass()) return false;

        EdgeInsets insets = (EdgeInsets) o;
        if (bottom != insets.bottom) return false;
        if (left != insets.left) return false;
        if (right != insets.right) return false;
        if (top != insets.top) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares, so equal instances hash equally.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        return result;
    }

    @Override
    public String toString() {
        return "Insets{"
                + "left=" + left
                + ", top=" + top
                + ", right=" + right
                + ", bottom=" + bottom
                + '}';
    }
}
