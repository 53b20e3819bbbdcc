/*
 * Horizontal scroll view that records whether a finger is currently down on it and reports an
 * analytics event on each touch-down. Its parent layout reads the flag to see whether a touch
 * belongs to this scroll.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.duowan.bi.utils.EventReporter;

public class RecdMaterialSetHorScrollView extends HorizontalScrollView{

    private boolean touching = false;

    public RecdMaterialSetHorScrollView(Context context) {
        this(context, null);
    }

    public RecdMaterialSetHorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isTouching() {
        return touching;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Set in dispatchTouchEvent so the flag changes before children or onTouchEvent see the
        // event. Cancel clears it too, so a touch taken over by a parent does not leave it stuck
        // true.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                EventReporter.reportEvent(getContext(), "ZBHotEmojiPkgScollCount");
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        // Always passes the event on, so scrolling works the same as in the base view.
        return super.dispatchTouchEvent(ev);
    }
}
