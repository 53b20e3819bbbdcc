/*
 * Wraps an Android Dialog as a non-cancelable loading popup with a message, a progress bar, a
 * cancel view and a looping Lottie animation. The constructor builds and sizes the window and
 * looks up the child views. show() displays it only for a live activity and starts the animation;
 * dismiss() closes it, stops the animation and removes its listeners. The message field is shared
 * state: it starts as the caller's text or the default loading string, setMessage replaces it, and
 * setProgress puts it in front of the percentage.
 */
package com.duowan.bi.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bi.baseui.imageview.SafetyLottieView;
import com.duowan.bi.R;

import tv.athena.klog.api.KLog;

/**
 * 加载进度弹窗
 *
 */
public class LoadingProgressDialog implements BiSimpleDialog {

	private Dialog dialog;
	private Activity activity;
	private View cancelView;
	private TextView messageView;
	private ProgressBar progressBar;
	private CharSequence message;
	private SafetyLottieView lottieView;

	/**
	 * Passes a null message, so the constructor uses the default loading string.
	 */
	public LoadingProgressDialog(Activity activity) {
		this(activity, null);
	}

	/**
	 * 播放加载动画
	 */
	private void playLoadingAnimation() {
		// findViewById returns null when the layout has no view with that id, and this guard then
		// skips playback.
		if (null == lottieView) {
			return;
		}
		// Clears listeners left from an earlier run before adding new ones, so showing the dialog
		// again does not stack duplicate end and update listeners.
		lottieView.removeAllAnimatorListeners();
		lottieView.removeAllUpdateListeners();
		lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				KLog.info("LottieView", "onAnimationEnd " + lottieView.getFrame() + " Max: " + lottieView.getMaxFrame());
			}
		});
		lottieView.addAnimatorUpdateListener((ValueAnimator.AnimatorUpdateListener) animation -> {
			// Once playback passes frame 89, the lower bound is raised to 89, so each later repeat
			// restarts there instead of at frame 0. The getMinFrame check stops this from being
			// set again on every update.
			if (lottieView.getFrame() > 89 && lottieView.getMinFrame() != 89) {
				lottieView.setMinAndMaxFrame(89, Integer.MAX_VALUE);
			}
			KLog.debug("LottieView", "onAnimationUpdate " + lottieView.getFrame(), new Object[0]);
		});
		lottieView.addLottieOnCompositionLoadedListener((com.airbnb.lottie.LottieOnCompositionLoadedListener) composition -> {
			if (null == composition) {
				return;
			}

			KLog.info("LottieView", "LottieOnCompositionLoaded %s Frame: %s FrameRate:%s", composition, composition.getDurationFrames(), composition.getFrameRate());
		});
		// Loops without end from frame 0, with no upper frame limit set here; the update listener
		// above raises the start point later.
		lottieView.setRepeatCount(ValueAnimator.INFINITE);
		lottieView.setMinAndMaxFrame(0, Integer.MAX_VALUE);
		lottieView.playAnimation();
		KLog.debug("LottieView", "playAnimation " + lottieView.getFrame(), new Object[0]);
	}

	/**
	 * Example: with message "Loading" and progress 42, the text reads "Loading42%". The progress
	 * value is not range-checked.
	 */
	public void setProgress(int progress){
		progressBar.setProgress(progress);
		messageView.setText(String.format("%s%d%s", message, progress, "%"));
	}

	/**
	 * Skips a missing or finishing activity. Any error thrown while showing is logged, not
	 * propagated, and in that case the animation is not started.
	 */
	public void show() {
		if (activity != null && !activity.isFinishing()) {
			try {
				dialog.show();
				playLoadingAnimation();
			} catch (Throwable throwable) {
				KLog.error("LanvibexProgressDialog", "Show Dialog Error!", throwable, new Object[0]);
			}
		}
	}

	public LoadingProgressDialog(Activity activity, String message) {
		dialog = new Dialog(activity, R.style.com_dialog);
		this.activity = activity;
		dialog.setContentView(R.layout.lanvibex_progress_dialog_animation_layout);

		// message 为空时用默认的加载文案
		if (!TextUtils.isEmpty(message)) {
			this.message = message;
		}else{
			this.message = activity.getText(R.string.loading);
		}

		// The window is half the screen width in landscape and 80% in portrait; for example, 1080
		// px wide in portrait gives 864 px.
		boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		DisplayMetrics dm = new DisplayMetrics();
		Display d = dialog.getWindow().getWindowManager().getDefaultDisplay();
		d.getMetrics(dm);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值

		p.width = (int) ((dm.widthPixels) * (landscape ? 0.5 : 0.8));
		dialog.getWindow().setAttributes(p);

		// Neither back nor an outside touch closes it; callers must call dismiss themselves, for
		// example from the cancel listener.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		cancelView = dialog.findViewById(R.id.progress_cancle);
		messageView = (TextView) dialog.findViewById(R.id.progress_tv);
		progressBar = (ProgressBar) dialog.findViewById(R.id.progress_pb);
		lottieView = (SafetyLottieView) dialog.findViewById(R.id.loading_animation1);
	}

	@Override
	public BiSimpleDialog setMessage(int resId) {
		messageView.setText(resId);
		messageView.setVisibility(View.VISIBLE);
		message = messageView.getText().toString();
		return this;
	}

	@Override
	public boolean isShowing() {
		return dialog.isShowing();
	}

	@Override
	public BiSimpleDialog setCancelListener(View.OnClickListener listener) {
		cancelView.setOnClickListener(listener);
		return this;
	}

	@Override
	public void dismiss() {
		dialog.dismiss();
		lottieView.cancelAnimation();
		lottieView.removeAllAnimatorListeners();
		lottieView.removeAllLottieOnCompositionLoadedListener();
		lottieView.removeAllUpdateListeners();
	}
}
