/*
 * A RecyclerView.OnItemTouchListener that feeds every touch event to a GestureDetector. A
 * completed tap is reported from onInterceptTouchEvent, while a long press is reported from the
 * detector's own callback. Both look up the row under the touch point and skip it when that row
 * has no adapter position.
 */
package com.solraria.trafficlaws.views.recyclerview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a tap on a row of a RecyclerView into onItemClick and a long press into onItemLongClick,
 * each with the row's view and adapter position.
 */
public final class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemTouchListener(Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent return true for the up event of
                // a tap, which is the signal onInterceptTouchEvent acts on.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The row is found at the press point, which can differ from the row under the
                // finger when the up event comes.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && recyclerView.getChildAdapterPosition(child) != RecyclerView.NO_POSITION) {
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // The detector sees every event, so it tracks each gesture from its down event.
        boolean tapped = gestureDetector.onTouchEvent(e);
        // The row lookup uses the coordinates of the current event, which for a tap is the up
        // event.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (tapped && child != null && recyclerView.getChildAdapterPosition(child) != RecyclerView.NO_POSITION) {
            listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
            // Returning true claims the gesture from the RecyclerView once the tap has been
            // reported.
            return true;
        }
        // Anything else passes through, so scrolling and the rows' own touch handling go on as
        // usual.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
