/*
 * An ItemDecoration that, after each frame, draws a section header over the top of the
 * RecyclerView. The adapter tells which section the first visible row belongs to, and the header
 * view for that section is inflated, bound, measured and laid out once, then reused until the
 * section changes. That view never joins the view tree; it is only drawn onto the canvas. When the
 * next section's header reaches the drawn header's bottom edge, the drawn header is shifted up
 * with it.
 */
package com.solraria.trafficlaws.views.recyclerview;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the header of the section shown at the top of the list over the list's top edge. The
 * next section's header pushes it up as it scrolls in.
 */
public final class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private final StickyHeaderAdapter adapter;
    /**
     * The one cached header view; it is rebuilt only when a different section's header is needed.
     */
    private View header;
    /**
     * The adapter position the cached header was bound for.
     */
    private int headerPosition = RecyclerView.NO_POSITION;

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        // Child 0 is the first row laid out, which is the one at the top of the list.
        View top = parent.getChildAt(0);
        if (top == null) {
            return;
        }
        // A row that is being removed has no adapter position, and no header is drawn that frame.
        int topPosition = parent.getChildAdapterPosition(top);
        if (topPosition == RecyclerView.NO_POSITION) {
            return;
        }
        View header = getHeader(parent, adapter.findHeaderPosition(topPosition));

        // The row under the header's bottom edge: when it is the next section's header, the
        // current one is drawn just above it.
        float offset = 0;
        // Probes the row at the horizontal centre, exactly at the height where the drawn header
        // ends.
        View next = parent.findChildViewUnder(parent.getWidth() / 2f, header.getHeight());
        if (next != null) {
            int nextPosition = parent.getChildAdapterPosition(next);
            // The current section's own header is left out, so it never pushes itself.
            if (nextPosition != RecyclerView.NO_POSITION && nextPosition != headerPosition && adapter.isHeader(nextPosition)) {
                // With a header 48 tall and the next header's top at 30, the offset is -18; with
                // its top at 60, min(0, 12) keeps the offset at 0.
                offset = Math.min(0, next.getTop() - header.getHeight());
            }
        }

        // Save and restore keep the translation from leaking into later drawing on the same
        // canvas.
        canvas.save();
        canvas.translate(0, offset);
        header.draw(canvas);
        canvas.restore();
    }

    private View getHeader(RecyclerView parent, int position) {
        // A new view is inflated only when the section changes, so the same section costs one
        // inflate and one bind.
        if (header == null || position != headerPosition) {
            header = LayoutInflater.from(parent.getContext()).inflate(adapter.getHeaderLayout(position), parent, false);
            adapter.bindHeader(header, position);
            headerPosition = position;

            // Width is exactly the list's width and height is unbounded, so the header takes the
            // height its layout asks for.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            // getChildMeasureSpec takes off the list's padding and honours the header's own
            // layout-param width and height.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
            header.measure(childWidthSpec, childHeightSpec);
            // Layout at 0,0 gives the header its size; it is drawn at the top of the canvas
            // whatever the list's padding.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        return header;
    }

    /**
     * Implemented by the list's adapter: which rows are headers, how a header looks and which
     * header a row falls under.
     */
    public interface StickyHeaderAdapter {
        boolean isHeader(int position);

        int getHeaderLayout(int position);

        void bindHeader(View header, int position);

        int findHeaderPosition(int from);
    }
}
