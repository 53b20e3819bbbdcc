/*
 * RecyclerView that hands vertical drags to its parent only at a scrolling edge. On every
 * dispatched event it reads the first and last visible adapter positions from a grid, linear or
 * staggered layout manager. It then applies the same down/move rules as the other vertical views.
 * Unlike them, it tests the edges inline against those positions and its own height, without
 * padding.
 */
package com.dralavo.widget.vertical;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class VerticalRecyclerView extends RecyclerView implements VerticalScrollable {
    /**
     * Refreshed on every event; any other layout manager type leaves the values from the previous
     * event, starting at 0.
     */
    private int lastVisiblePosition;
    private int firstVisiblePosition;
    /**
     * Per-span buffers for StaggeredGridLayoutManager, kept between events to avoid reallocating.
     */
    private int[] lastVisiblePositions;
    private int[] firstVisiblePositions;
    private float lastX;
    private float lastY;

    public VerticalRecyclerView(Context context) {
        this(context, null);
    }

    public VerticalRecyclerView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalRecyclerView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")


    private int findMax(int[] lastVisibleItemPositions) {
        int max = lastVisibleItemPositions[0];
        for (int value : lastVisibleItemPositions) {
            if (value >= max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Smallest of the per-span first positions; for spans [0, 1] it returns 0.
     */
    private int findMin(int[] firstVisibleItemPositions) {
        int min = firstVisibleItemPositions[0];
        for (int value : firstVisibleItemPositions) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action=event.getAction();
        final LayoutManager layoutManager = getLayoutManager();
        // Having no layout manager is treated as an error on every touch, so one must be set
        // before the view receives events.
        if (null == layoutManager) {
            throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
        }
        // GridLayoutManager is tested before LinearLayoutManager because it extends it; in the
        // other order the grid branch would never run.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
            firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
            firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // The arrays are sized from the span count and sized again when it changes.
            if (lastVisiblePositions == null
                    || lastVisiblePositions.length != staggeredGridLayoutManager.getSpanCount()) {
                lastVisiblePositions = new int[staggeredGridLayoutManager.getSpanCount()];
                firstVisiblePositions = new int[staggeredGridLayoutManager.getSpanCount()];
            }
            staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisiblePositions);
            staggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisiblePositions);
            lastVisiblePosition = findMax(lastVisiblePositions);
            firstVisiblePosition = findMin(firstVisiblePositions);
        }
        switch (action){
            case MotionEvent.ACTION_DOWN:{
                float x=event.getX();
                float y=event.getY();

                lastX = x;
                lastY = y;
                // Claims the gesture on touch-down so that later moves decide whether to give it
                // back.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                boolean allow=true;

                float x=event.getX();
                float y=event.getY();
                float deltX=x-lastX;
                float deltY=y-lastY;
                if (Math.abs(deltY) > Math.abs(deltX)) {
                    if (deltY > 0) {
                        // At the top only if position 0 is visible and the first child's top is
                        // not above 0. Padding is not considered.
                        if (firstVisiblePosition==0&&getChildAt(0).getTop()>=0){
                            allow=true;
                        }else{
                            allow=false;
                        }
                    } else {
                        // With 30 items, a last visible position of 29 passes, and the parent may
                        // then take an upward drag once the last child's bottom is within the view
                        // height.
                        final int childCount = layoutManager.getChildCount();
                        final int contentItemCount=layoutManager.getItemCount();
                        if (childCount > 0
                                && lastVisiblePosition >= contentItemCount - 1
                                && getChildAt(getChildCount() - 1).getBottom() <= getHeight()) {
                            allow=true;
                        }else{
                            allow=false;
                        }
                    }
                }
                getParent().requestDisallowInterceptTouchEvent(!allow);
                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
