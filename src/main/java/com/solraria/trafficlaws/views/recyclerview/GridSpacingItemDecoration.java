/*
 * An ItemDecoration that splits a fixed gap between neighbouring cells of a grid by their span
 * index, and puts a gap before every line of cells but the first. It checks the layout manager's
 * orientation to decide whether spans run across or down. It reads one span per item from the
 * adapter position.
 */
package com.solraria.trafficlaws.views.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts space between the cells of a grid of spanCount spans (columns, or rows when the grid
 * scrolls horizontally), none at its outer edges.
 */
public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int spanCount;

    public GridSpacingItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A child that is being removed has no adapter position and gets no offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The span is the cell's column, or its row in a horizontal grid.
        int span = position % spanCount;
        // With space 12 and 3 spans, the start and end insets are 0/8, 4/4 and 8/0; each pair of
        // neighbours adds up to 12, and the outer edges get 0.
        int start = span * space / spanCount;
        int end = space - (span + 1) * space / spanCount;
        // The first spanCount items form the first line and get no leading gap.
        int before = position >= spanCount ? space : 0;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Only a horizontal GridLayoutManager swaps the axes; any other manager is treated as
        // vertical.
        if (layoutManager instanceof GridLayoutManager
                && ((GridLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL) {
            outRect.set(before, start, 0, end);
        } else {
            outRect.set(start, before, end, 0);
        }
    }
}
