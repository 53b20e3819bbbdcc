/*
 * Draws a centred progress view with a message straight into the activity's content frame rather
 * than in a dialog window. show() builds the view on first use; after that it only updates the
 * text and makes the view visible again. hide() only sets the view gone and keeps it attached for
 * reuse, while dismiss() detaches it and clears every view reference, so the next show() inflates
 * again. An optional full-size view, added before the overlay, swallows touches so the content
 * beneath cannot be tapped.
 */
package com.duowan.bi.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duowan.bi.R;

public class LoadingOverlay {
	private Activity activity;

	private View overlay;

	private boolean indeterminate;
	
	private TextView messageView;

	private BiRunDotView dotView;
	
	private View blocker;
	
	private boolean blockTouch;
	
	public LoadingOverlay(Activity activity) {
		this(activity, true);
	}

	public LoadingOverlay(Activity activity, boolean indeterminate) {
		this.activity = activity;
		this.indeterminate = indeterminate;
	}

	/**
	 * Setup runs only while overlay is null. The blocker is added before the overlay, so the
	 * overlay is drawn above it in the frame.
	 */
	public void show(CharSequence message) {
		if (null == overlay) {
			FrameLayout parent = (FrameLayout) activity.getWindow()
					.getDecorView().findViewById(android.R.id.content);
			if(blockTouch)
			{
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				blocker = new View(activity);
				// swallows all touches beneath the overlay
				blocker.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				parent.addView(blocker, params);
			}
			LayoutInflater inflater = LayoutInflater.from(activity);
			// Only the indeterminate layout supplies the dot view; the other leaves dotView null,
			// so the later visibility steps skip it.
			if (indeterminate) {
				overlay = inflater.inflate(
						R.layout.bi_progress_view_indeterminate_layout, null);
				dotView = (BiRunDotView) overlay
						.findViewById(R.id.progress_rdv);
			} else {
				overlay = inflater.inflate(
						R.layout.bi_progress_view_determinate_layout, null);
				ProgressBar pb = (ProgressBar) overlay.findViewById(R.id.progress_pb);
			}
			messageView = (TextView) overlay.findViewById(R.id.message_tv);
			// -2 is wrap-content for both sizes, centred in the content frame.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					-2, -2, Gravity.CENTER);
			parent.addView(overlay, params);
		}
		messageView.setText(message);
		// Visibility changes only when the view is not already visible; a repeat call while it is
		// shown just replaces the text.
		if(overlay.getVisibility() != View.VISIBLE) {
			overlay.setVisibility(View.VISIBLE);
			if(null != dotView) {
				dotView.setVisibility(View.VISIBLE);
			}
			if(null != blocker)
			{
				blocker.setVisibility(View.VISIBLE);
			}
		}
	}

	public void showLoading() {
		show("努力加载中...");
	}

	public void hide() {
		if(null != overlay) {
			overlay.setVisibility(View.GONE);
		}
		if(null != blocker)
		{
			blocker.setVisibility(View.GONE);
		}
	}

	public boolean isShowing() {
		return null != overlay && overlay.getVisibility() == View.VISIBLE;
	}

	public void dismiss() {
		if (null != overlay) {
			FrameLayout parent = (FrameLayout) activity.getWindow()
					.getDecorView().findViewById(android.R.id.content);
			overlay.setVisibility(View.GONE);
			parent.removeView(overlay);
			if(null != blocker)
			{
				parent.removeView(blocker);
			}
			// Nulling the fields is what makes the next show() rebuild; without it show() would
			// reuse a detached view.
			overlay = null;
			blocker = null;
			messageView = null;
			dotView = null;
		}
	}
}
