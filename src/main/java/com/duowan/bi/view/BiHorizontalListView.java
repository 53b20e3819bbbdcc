/*
 * A horizontal list for use inside a vertical scroller; during a move that is mostly sideways it
 * asks its parents not to intercept touches.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 在listview中嵌套横向listView滑动，解决左右上下滑冲突
 */

public class BiHorizontalListView extends HorizontalListView {

    /**
     * Holds the raw screen position of the previous event, so each move compares with the one just
     * before it rather than with the down point.
     */
    private int lastRawX, lastRawY;//存储上一次touch的X、Y坐标

    public BiHorizontalListView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int xDistance = (int) event.getRawX() - lastRawX;
                int yDistance = (int) event.getRawY() - lastRawY;
                // A tie, or a mostly vertical step, leaves the parent free to intercept; once
                // disallowed, the request lasts for the rest of the gesture.
                if (Math.abs(xDistance) > Math.abs(yDistance)) {
                    requestDisallowInterceptTouchEvent(true);//水平滑动时不让父容器拦截，自己消化事件
                }
                break;
        }
        lastRawX = (int) event.getRawX();
        lastRawY = (int) event.getRawY();
        return super.dispatchTouchEvent(event);
    }
}
