/*
 * Lets the user pick one report reason from a set of tappable labels and confirm it. The
 * constructor sizes the window, fills the wrapping layout with tag views and wires the two buttons
 * to onClick. Tapping a tag resets every tag to the plain look, highlights the tapped one, enables
 * the confirm button and stores the integer kept in that view's tag. Confirm passes that integer
 * to the listener and closes the dialog; close just closes it.
 */
package com.duowan.bi.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.utils.ScreenUtils;

public class ReportDialog2 implements View.OnClickListener {
	
	private View confirmButton;
	
	private View  closeButton;
	
	private Activity activity;
	
	private Dialog dialog;

	private ReportListener listener;
	
	private AutoNextLineLinearLayout tagLayout;
	
	/**
	 * Stays 0 until a tag is tapped, so confirming without a selection reports 0.
	 */
	private int selectedType =0;
	
	public ReportDialog2(Activity activity) {
		
		dialog = new Dialog(activity, R.style.bi_dialog);
		this.activity = activity;
		dialog.setContentView(R.layout.bi_report_evil_dialog_layout);
		
		boolean isLandscape = (2 == this.activity.getResources().getConfiguration().orientation);
		DisplayMetrics dm = new DisplayMetrics();
		dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Half the screen width in landscape, 80% otherwise; e.g. a 1080 px portrait screen gives
		// 864 px.
		lp.width = (int)(dm.widthPixels * (isLandscape ? 0.5 : 0.8));
		dialog.getWindow().setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		confirmButton  =  dialog.findViewById(R.id.btn_confirm);
		closeButton = dialog.findViewById(R.id.btn_close);
		TextView  rpDialogTitleTV = (TextView) dialog.findViewById(R.id.report_dialog_title_tv);
		tagLayout  = (AutoNextLineLinearLayout) dialog.findViewById(R.id.next_line_layout);
		addReportTags();
		
		confirmButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		// A view id other than these two matches no case and does nothing.
		switch(v.getId()) {
		case R.id.btn_confirm:
			if(null != listener) {
				listener.onReport(selectedType);
			}
			dialog.dismiss();
			break;
		case R.id.btn_close:
			dialog.dismiss();
		}
	}
	
	private void addReportTags()
	{
		// The second argument is the value reported for that label. Views appear in this order, so
		// the reported values do not follow their position.
		tagLayout.addView(createTagView("广告", 1));
		tagLayout.addView(createTagView("骚扰", 5));
		tagLayout.addView(createTagView("低俗色情",2));
		tagLayout.addView(createTagView("攻击歧视", 3));
		tagLayout.addView(createTagView("违法犯罪", 4));
	}
	
	public void setOnReportListener(ReportListener listener) {
		this.listener = listener;
	}
	
	public void show() {
		dialog.show();
	}
	
	private View.OnClickListener tagClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Every child is cast to TextView, so the layout must hold only views made by
			// createTagView.
			for (int i = 0; i < tagLayout.getChildCount(); i++) {
				TextView tagView = (TextView) tagLayout.getChildAt(i);
				tagView.setTextColor(0xff666666);
				tagView.setSelected(false);
			}
			v.setSelected(true);
			((TextView)v).setTextColor(0xFFFF6464);
			confirmButton.setEnabled(true);
			// createTagView stored the tag as an Integer, and this unboxing relies on that.
			selectedType=(Integer)v.getTag();
		}
	};
	
	
	
	
	private TextView createTagView(String text,int type) {
		TextView tagView = new TextView(activity);
		tagView.setBackgroundResource(R.drawable.report_evil_dialog_item_bg_selector);
		tagView.setOnClickListener(tagClickListener);
		tagView.setGravity(Gravity.CENTER);
		tagView.setText(text);
		tagView.setTextSize(15);
		tagView.setTag(type);
		// Padding is converted from dp so tags keep the same physical size across screen
		// densities.
		int padding = ScreenUtils.dpToPx(activity, 15);
		int paddingTB = ScreenUtils.dpToPx(activity, 8);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tagView.setPadding(padding, paddingTB, padding, paddingTB);
		tagView.setLayoutParams(lp);
		tagView.setTextColor(0xff666666);
		return tagView;
	}
	
	public interface ReportListener {
		public void onReport(int reportType);
	}
}
