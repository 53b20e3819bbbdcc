/*
 * Non-cancelable loading dialog, 40 % of the display wide, with a looping frame animation and a
 * message. show() displays it only while the activity is not finishing, and then starts the
 * animation. dismiss() stops the animation and releases its drawable. The only way to close it
 * from the UI is the optional cancel view, whose listener setCancelListener installs.
 */
package com.duowan.bi.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.bi.R;

/**
 * 大加载对话框(可以取消)
 */
public class LoadingDialog2 implements DialogController {

	private AnimationDrawable animationDrawable;
	private TextView messageView;
	private ImageView imageView;
	private Handler handler;

	private Activity activity;
	private Dialog dialog;
	View cancelView;
	View.OnClickListener cancelListener;

	public LoadingDialog2(Activity activity) {
		// A null or empty text also falls back to the same default message.
		this(activity, "卖命加载中..");
	}

	public LoadingDialog2(Activity activity, String text) {
		dialog = new Dialog(activity, R.style.bi_dialog);
		this.activity = activity;
		dialog.setContentView(R.layout.q_progress_dialog_layout);
		DisplayMetrics dm = new DisplayMetrics();
		dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(
				dm);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (dm.widthPixels * 0.4);
		dialog.getWindow().setAttributes(params);
		dialog.setCanceledOnTouchOutside(false);
		// Back and outside touches do nothing; callers close it with dismiss() or through the
		// cancel view's listener.
		dialog.setCancelable(false);
		cancelView = dialog.findViewById(R.id.progress_cancle);
		messageView = (TextView) dialog.findViewById(R.id.progress_tv);
		imageView = (ImageView) dialog.findViewById(R.id.video_make_anim_iv);

		messageView.setText(TextUtils.isEmpty(text) ? "卖命加载中.." : text);
	}

	/**
	 * The drawable is loaded on first show, and again after each dismiss, because stopAnimation
	 * drops it. setOneShot(false) makes it loop.
	 */
	private void startAnimation() {
		if (animationDrawable == null) {
			imageView.setImageResource(R.drawable.q_friend_loading_anim);
			animationDrawable = (AnimationDrawable) imageView.getDrawable();
		}
		animationDrawable.start();
		animationDrawable.setOneShot(false);
	}

	private void stopAnimation() {
		if (animationDrawable != null) {
			animationDrawable.stop();
			animationDrawable = null;
		}
		// Clearing the image frees the animation frames while the dialog is hidden.
		imageView.setImageDrawable(null);
	}

	public LoadingDialog2 setMessage(CharSequence text) {
		if (!TextUtils.isEmpty(text)) {
			messageView.setText(text);
			messageView.setVisibility(View.VISIBLE);
		}
		return this;
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	/**
	 * The cancel view does not dismiss by itself; the given listener must call dismiss() if the
	 * dialog should close.
	 */
	public LoadingDialog2 setCancelListener(View.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
		cancelView.setOnClickListener(this.cancelListener);
		return this;
	}

	public void show() {
		// Showing a dialog for a finishing activity is skipped; the animation starts only when the
		// dialog is actually shown.
		if (activity != null && !activity.isFinishing()) {
			dialog.show();
			startAnimation();
		}
	}

	public void dismiss() {
		dialog.dismiss();
		stopAnimation();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}
}
