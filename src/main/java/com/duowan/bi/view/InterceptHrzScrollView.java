/*
 * A horizontal scroll view that records whether a touch gesture is in progress, for callers to
 * read through isTouching. It does not change how events are dispatched or intercepted.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class InterceptHrzScrollView extends HorizontalScrollView {
	public InterceptHrzScrollView(Context context) {
		this(context, null);
	}

	public InterceptHrzScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; other actions leave it unchanged.
	 */
	private boolean touching = false;

	public boolean isTouching() {
		return touching;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touching = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touching = false;
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
