/*
 * A horizontal scroll view that stops its parent from intercepting touch events while a finger is
 * on it, so the parent cannot take over the drag. The block is set on press and cleared on release
 * or cancel, and then normal dispatch runs.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class InterceptHorizontalScrollView extends HorizontalScrollView {
	public InterceptHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public InterceptHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterceptHorizontalScrollView(Context context) {
		super(context);
	}

	/**
	 * Exceptions from the request are printed and swallowed so the event is still dispatched.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 通知其父控件，现在进行的是本控件的操作，不允许拦截
			try {
				requestDisallowInterceptTouchEvent(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// Up and cancel both end the gesture, so either one lets the parent intercept again;
		// without this the parent would stay blocked.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			try {
				requestDisallowInterceptTouchEvent(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

}
