/*
 * A FrameLayout whose children can be cut off from touch input by a flag; while the flag is set,
 * onInterceptTouchEvent claims every event, and otherwise the normal FrameLayout decision applies.
 */
package com.yy.mobile.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchInterceptRelativeLayout extends FrameLayout {

    /**
     * Off by default, so children receive touches until setInterceptTouch(true) is called.
     */
    private boolean mIsInterceptTouch = false;

    public TouchInterceptRelativeLayout(Context context) {
        super(context);
    }

    public TouchInterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TouchInterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mIsInterceptTouch) {
            // Returning true sends the rest of the gesture to this layout's own onTouchEvent and
            // cancels a child that was receiving it.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setInterceptTouch(boolean isIntercept) {
        mIsInterceptTouch = isIntercept;
    }
}
