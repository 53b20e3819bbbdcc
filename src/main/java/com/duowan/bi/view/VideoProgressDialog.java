/*
 * Modal progress dialog for a generation task. It holds a progress bar, a percent label built from
 * a prefix message, a looping frame animation that moves along the bar, optional tips text and a
 * cancel view. Back presses and outside taps cannot cancel it, so it closes only through
 * dismiss(). show() starts the animation only while the activity is alive, and dismiss() stops it
 * and clears the image so the next show loads it again.
 */
package com.duowan.bi.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.R;

public class VideoProgressDialog implements DialogController {

	private Dialog dialog;
	
	private TextView messageView;
	
	/**
	 * Prefix for the percent label; setMessage replaces it with any non-empty text.
	 */
	private CharSequence message = "卖命生成中......";
	
	private View cancelView;
	
	private ProgressBar progressBar;
	
	private Activity activity;
	
	private ImageView animView;
	
	private AnimationDrawable animation;
	
	private TextView tipsView;

	public VideoProgressDialog(Activity activity) {
		this(activity, "");
	}
	
	public VideoProgressDialog(Activity activity,String tips) {
		dialog = new Dialog(activity, R.style.bi_dialog);
		this.activity = activity;
		dialog.setContentView(R.layout.bi_progress_dialog_layout);
		boolean isLandscape = (2 == activity.getResources().getConfiguration().orientation);
		DisplayMetrics dm = new DisplayMetrics();
		dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int)(dm.widthPixels * (isLandscape ? 0.5 : 0.8));
		dialog.getWindow().setAttributes(lp);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		cancelView = dialog.findViewById(R.id.progress_cancle);
		messageView = (TextView) dialog.findViewById(R.id.progress_tv);
		progressBar = (ProgressBar) dialog.findViewById(R.id.progress_pb);
		animView =(ImageView)dialog.findViewById(R.id.video_make_anim_iv);
		tipsView = (TextView)dialog.findViewById(R.id.tips_tv);
		// Empty or null tips keep whatever text the layout defines.
		if (!TextUtils.isEmpty(tips)) {
			tipsView.setText(tips);
		}
	}
	
	
	public void setProgress(final int progress) {
		progressBar.setProgress(progress);
		// With the default prefix and progress 40, the label reads as the prefix followed by 40%.
		messageView.setText(String.format("%s%d%s", message,progress,"%"));
		if (progressBar.getMeasuredWidth() == 0) {
			// not measured yet: position the animation once layout has run
			progressBar.post(new Runnable() {
			
				@Override
				public void run() {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) animView.getLayoutParams();
					// Moves the animation along the bar: a 600 px bar at progress 40 gives
					// 600*40/100 = 240 px. Multiplying before dividing keeps integer precision.
					params.leftMargin =  progressBar.getMeasuredWidth()*progress/100;
					animView.setLayoutParams(params);
				}
			});
		}else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) animView.getLayoutParams();
			params.leftMargin =  progressBar.getMeasuredWidth()*progress/100;
			animView.setLayoutParams(params);
		}
	}

	
	public void setTipsVisibility(int visibility)
	{
		tipsView.setVisibility(visibility);
	}
	public boolean isShowing() 
	{
		return dialog.isShowing();
	}
	
	public VideoProgressDialog setMessage(CharSequence message) {
		if(!TextUtils.isEmpty(message)) {
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
			// Stored so that later setProgress calls use it as the label prefix.
			this.message = message;
		}
		return this;
	}
	
	public VideoProgressDialog setCancelListener(View.OnClickListener listener) {
		cancelView.setOnClickListener(listener);
		return this;
	}
	
	@Override
	public void dismiss() {
		progressBar.removeCallbacks(null);
		dialog.dismiss();
		stopAnimation();
	}


	private void startAnimation() {
		if (animation == null) {
			animView.setImageResource(R.drawable.video_make_anim);
			animation = (AnimationDrawable) animView.getDrawable();
		}
		animation.start();
		// The animation is set to loop after it starts and keeps looping until stopAnimation runs.
		animation.setOneShot(false);
	}
	
	private void stopAnimation() {
		if (animation!=null) {
			animation.stop();
			animation = null;
		}
		animView.setImageDrawable(null);
	}

	public void show() {
		if(null != activity && !activity.isFinishing()) {
			dialog.show();
			startAnimation();
		}
	}
}
