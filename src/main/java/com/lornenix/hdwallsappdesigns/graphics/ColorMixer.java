/*
 * Composites one ARGB color over another using integer arithmetic, and replaces a color's alpha
 * byte. blend computes the result alpha first and divides each channel by it.
 */
package com.lornenix.hdwallsappdesigns.graphics;

import android.graphics.Color;

public final class ColorMixer {

    private static int screenAlpha(int a1, int a2) {
        // Source-over alpha. For example, a1=128 and a2=255 give 255-(0*127)/255=255, so an opaque
        // backdrop always yields an opaque result.
        return 255 - (((255 - a2) * (255 - a1)) / 255);
    }

    public static int blend(int c1, int c2) {
        final int a2 = Color.alpha(c2);
        final int a1 = Color.alpha(c1);
        final int a = screenAlpha(a1, a2);
        final int r = blendChannel(Color.red(c1), a1, Color.red(c2), a2, a);
        final int g = blendChannel(Color.green(c1), a1, Color.green(c2), a2, a);
        final int b = blendChannel(Color.blue(c1), a1, Color.blue(c2), a2, a);
        return Color.argb(a, r, g, b);
    }

    private static int blendChannel(int c1, int a1, int c2, int a2, int a) {
        // The result alpha is 0 only when both inputs are fully transparent, and returning 0 there
        // avoids dividing by zero.
        if (a == 0) return 0;
        return (((c1 * 255 * a1) + (c2 * a2 * (255 - a1))) / (a * 255));
    }

    public static int withAlpha(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        return color & 0x00ffffff | (alpha << 24);
    }
}
