package com.lornenix.hdwallsappdesigns.utils;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Reads item count and first visible position from a RecyclerView's layout manager.
 */
public final class LayoutHelper {

    private final RecyclerView.LayoutManager layoutManager;

    private LayoutHelper(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public static LayoutHelper from(RecyclerView recyclerView) {
        return new LayoutHelper(recyclerView.getLayoutManager());
    }

    public int getItemCount() {
        return layoutManager == null ? 0 : layoutManager.getItemCount();
    }

    /**
     * The smallest first visible position over the spans of a staggered grid (0 when none).
     */
    public int getFirstVisiblePosition() {
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
            int first = -1;
            for (int position : positions) {
                if (position != RecyclerView.NO_POSITION && (first == -1 || position < first)) {
                    first = position;
                }
            }
            return first == -1 ? 0 : first;
        }
        return 0;
    }
}
