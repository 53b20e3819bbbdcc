/*
 * A pull-to-refresh list view with a nested gesture listener that classifies scrolls by direction;
 * touch interception defers entirely to the superclass.
 */
package com.bi.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class GuesturePullRefreshListView extends PullToRefreshListView {
    public GuesturePullRefreshListView(Context context) {
        super(context);
        new GestureDetector(context, new ScrollDirectionDetector());
    }

    public GuesturePullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new GestureDetector(context, new ScrollDirectionDetector());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    class ScrollDirectionDetector extends GestureDetector.SimpleOnGestureListener {

        /**
         * x and y are the distances scrolled since the previous call; a move of 3 across and 10
         * down counts as vertical and returns true.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float x, float y) {
            // true when the scroll is mostly vertical
            return Math.abs(y) > Math.abs(x);
        }
    }
}
