/*
 * Passes one touch stream to several TouchDelegates, so a single parent can enlarge the hit areas
 * of more than one child. The empty base rectangle means the inherited delegate logic never
 * matches. addDelegate collects the real delegates, and onTouchEvent reports whether any of them
 * consumed the event.
 */
package com.bi.minivideo.main.camera.record.clip;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合多个TouchDelegate的委托代理
 */
public class MultiTouchDelegate extends TouchDelegate {

    private static final Rect EMPTY_RECT = new Rect();

    private final List<TouchDelegate> delegates = new ArrayList<>();

    public MultiTouchDelegate(View delegateView) {
        super(EMPTY_RECT, delegateView);
    }

    public void addDelegate(TouchDelegate delegate) {
        delegates.add(delegate);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        boolean consumed = false;

        for (TouchDelegate delegate : delegates) {
            // Restores the original coordinates for each delegate, because a TouchDelegate that
            // handles an event moves its location into its own view's space.
            event.setLocation(x, y);
            // The delegate is called before the ||, so later delegates still get the event after
            // an earlier one has consumed it.
            consumed = delegate.onTouchEvent(event) || consumed;
        }

        return consumed;
    }
}
