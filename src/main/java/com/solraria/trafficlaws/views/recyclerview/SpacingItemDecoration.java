/*
 * An ItemDecoration that spreads a fixed spacing over the columns of a grid after skipping a
 * number of leading header items. Each item's column comes from its adapter position minus
 * headerNum, and its left and right insets are split so every gap and edge comes out even. Insets
 * this code leaves unset keep the zero RecyclerView passes in.
 */
package com.solraria.trafficlaws.views.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal spacing between the cells of a grid of spanCount columns; with includeEdge the outer
 * edges get it too. The first headerNum rows are headers and get no spacing.
 */
public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;
    private final int headerNum;

    public SpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, int headerNum) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.headerNum = headerNum;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Counting from the first non-header item makes that item column 0 of the first row.
        int position = parent.getChildAdapterPosition(view) - headerNum;
        if (position < 0) {
            // Headers, and children with no adapter position (NO_POSITION minus headerNum is
            // negative), get no spacing.
            outRect.set(0, 0, 0, 0);
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            // With spacing 12 and 3 columns, left and right come out as 12/4, 8/8 and 4/12: the
            // outer edges get 12, and each inner gap gets 4 + 8 = 12.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            // Every row gets spacing below it, and the first row also gets it above, so the top
            // edge matches.
            outRect.bottom = spacing;
        } else {
            // Without edges, spacing 12 and 3 columns give 0/8, 4/4 and 8/0: inner gaps still sum
            // to 12 and the outer edges get none.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Only the rows after the first get a gap above them.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
