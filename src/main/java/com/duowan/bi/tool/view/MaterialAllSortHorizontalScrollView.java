/*
 * A horizontal scroll view that records whether a finger is currently down on it, exposed through
 * isTouching. Every touch event is still passed on to the normal scrolling behaviour unchanged.
 */
package com.duowan.bi.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.dralavo.commonutil.util.LogUtil;

/**
 * 素材首页分页
 */
public class MaterialAllSortHorizontalScrollView extends HorizontalScrollView {

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; starts false.
     */
    private boolean touching = false;

    public MaterialAllSortHorizontalScrollView(Context context) {
        this(context, null);
    }

    public MaterialAllSortHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isTouching() {
        return touching;
    }

    /**
     * 标记是否正在触摸
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int eventAction = ev.getAction();
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                float beginX = ev.getRawX();
                float beginY = ev.getRawY();
                touching = true;
                LogUtil.logDebug((Object) "ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            // Cancel is grouped with up so the flag is cleared even when a parent takes over the
            // gesture.
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                LogUtil.logDebug((Object) "ACTION_UP");
                break;
            default:
                break;
        }
        float eventX = ev.getRawX();
        float eventY = ev.getRawY();
        // The flag is set before delegating, so isTouching already returns true while the down
        // event is being handled.
        return super.dispatchTouchEvent(ev);
    }
}
