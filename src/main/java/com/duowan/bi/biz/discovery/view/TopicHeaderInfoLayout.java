/*
 * Scrollable topic header that inflates an icon, a name, a description and a post count, and fills
 * all of them from a BarInfo in one call. A null BarInfo leaves whatever was shown before.
 */
package com.duowan.bi.biz.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.duowan.bi.R;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.view.DisInterceptNestedScrollView;
import com.duowan.bi.wup.ZB.BarInfo;
import com.facebook.drawee.view.SimpleDraweeView;

public class TopicHeaderInfoLayout extends DisInterceptNestedScrollView {
	private SimpleDraweeView barIconView;
	private TextView barNameView;

	private TextView barDescView;
	private TextView momentCountView;

	public TopicHeaderInfoLayout(Context context) {
		this(context, null);
	}

	public TopicHeaderInfoLayout(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopicHeaderInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		// Both shorter constructors chain here, so inflation and view lookup happen exactly once,
		// with a default style of 0.
		super(context, attrs, defStyleAttr);
		FrameLayout.inflate(context, R.layout.topic_header_info_layout, this);

		barIconView = findViewById(R.id.bar_sdv);
		barNameView = findViewById(R.id.bar_name_tv);

		barDescView = findViewById(R.id.bar_desc_tv);
		momentCountView = findViewById(R.id.moment_count_tv);
	}

	public void setBarInfo(BarInfo barInfo) {
		if(barInfo != null){
			FrescoUtils.loadImage(barIconView,barInfo.sIcon);
			barNameView.setText(barInfo.sName);
			barDescView.setText(barInfo.sRemark);
			// %s turns the count into text, e.g. 120 gives "120条帖子".
			momentCountView.setText(String.format("%s条帖子",barInfo.iMomNum));
		}
	}


}
