/*
 * Topic page action bar that inflates its own back button, help button, title and loading icon,
 * and handles their clicks itself. Back finishes the hosting activity; help opens a web detail
 * page and reports an event. The loading icon has two modes: an endless spin from startLoading and
 * a fixed angle from setLoadingProgress. setDarkMode swaps between black and white icon sets and
 * shows or hides the title.
 */
package com.duowan.bi.biz.discovery.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;

public class TopicActionBarLayout extends RelativeLayout implements View.OnClickListener {
	private TextView titleView;
	private ImageView backButton;
	private ImageView questionButton;
	private ImageView loadingIcon;
	/**
	 * null means no mode has been applied yet, so the first setDarkMode call always takes effect.
	 */
	Boolean darkModeState = null;

	public TopicActionBarLayout(Context context) {
		this(context, null);
	}

	public TopicActionBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		RelativeLayout.inflate(context, R.layout.topic_action_bar_layout, this);
		bindViews();
	}

	private void bindViews() {
		backButton = findViewById(R.id.top_action_bar_btn_back);
		questionButton = findViewById(R.id.top_action_bar_btn_question);
		titleView = findViewById(R.id.top_action_bar_title_tv);
		loadingIcon = findViewById(R.id.top_action_bar_loading_iv);

		backButton.setOnClickListener(this);
		questionButton.setOnClickListener(this);
	}

	public void setTitle(String title){
		titleView.setText(title);
	}

	private void startLoadingAnimation() {
		// 1080 degrees over 1500 ms is three turns around the icon's centre per cycle, and the
		// cycle repeats until clearAnimation is called.
		RotateAnimation animation = new RotateAnimation(0, 1080,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1500);
		animation.setRepeatCount(Animation.INFINITE);
		loadingIcon.startAnimation(animation);
	}

	private void stopLoadingAnimation(){
		loadingIcon.clearAnimation();
	}

	/**
	 * 隐藏Loading动画
	 */
	public void hideLoading(){
		loadingIcon.setVisibility(View.GONE);
		stopLoadingAnimation();
	}

	public void setLoadingProgress(float progress,boolean complete){
		// Progress maps to a full turn, e.g. 0.25 gives 90 degrees. Zero hides the icon, any
		// positive value shows it, and a negative value leaves visibility as it was.
		loadingIcon.setRotation(progress * 360);
		if(progress == 0){
			loadingIcon.setVisibility(View.GONE);
		}
		else if(progress > 0){
			loadingIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 启动Loading动画
	 */
	public void startLoading(){
		// Only starts the spin and does not touch visibility, so the icon shows only if it is
		// already visible.
		startLoadingAnimation();
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			Activity activity = AppUtils.getActivity(getContext());
			if (activity != null) {
				activity.finish();
			}
		} else if (v == questionButton) {
			NavigationUtils.openDetailWebView(getContext(),
					"http://bi2.app.example/app/index.php?r=h5page/topic",
					"详情");
			EventReporter.onEvent("CommunityTopicGuideButtonClick");
		}
	}

	/**
	 * 设置ActionBar背景色的深浅
	 */
	public void setDarkMode(boolean isDarkColor) {
		// Asking for the mode already applied returns early without reloading the icons.
		if(darkModeState != null && darkModeState.booleanValue() == isDarkColor){
			return;
		}
		darkModeState = isDarkColor;
		// Dark mode uses black icons and shows the title; light mode uses white icons and hides
		// it.
		if (isDarkColor) {
			backButton.setImageResource(R.drawable.return_ic_black);
			questionButton.setImageResource(R.drawable.icon_question_black);
			titleView.setVisibility(VISIBLE);
		} else {
			backButton.setImageResource(R.drawable.return_ic_white);
			questionButton.setImageResource(R.drawable.icon_question_white);
			titleView.setVisibility(GONE);
		}
	}
}
