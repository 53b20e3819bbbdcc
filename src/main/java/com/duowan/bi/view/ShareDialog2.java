/*
 * Dialog holding QQ, WeChat and WeChat Moments share views for one share entity; the Moments view
 * is shown only when requested. All three views send their clicks to this dialog, which simply
 * dismisses itself if it is showing. The constructor must assign showMoment before calling
 * setShareEntity, because that flag decides whether the Moments view receives the entity.
 */
package com.duowan.bi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.duowan.bi.R;
import com.duowan.bi.common.view.share.QQShareView;
import com.duowan.bi.common.view.share.WXMomentShareView;
import com.duowan.bi.common.view.share.WXShareView;
import com.duowan.bi.entity.ShareEntity;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.ScreenUtils;

public class ShareDialog2 extends Dialog implements View.OnClickListener{

	private QQShareView qqShareView;
	
	private WXShareView wxShareView;
	
	private WXMomentShareView momentShareView;

	private boolean showMoment = false;
	
	public ShareDialog2(Activity activity, ShareEntity shareEntity, boolean showMoment) {
		super(activity, R.style.bi_dialog);
		initViews(activity);
		this.showMoment = showMoment;
		momentShareView.setVisibility(showMoment ? View.VISIBLE : View.GONE);
		this.setShareEntity(shareEntity);
	}

	private void initViews(Context context) {
		this.setContentView(R.layout.share_dialog_layout);
		LinearLayout rootLayout = (LinearLayout)findViewById(R.id.root_layout);
		
		boolean isLandscape = (2 == context.getResources().getConfiguration().orientation);
		// Width comes from the application-wide screen width: half in landscape and 80% otherwise,
		// with a fixed 100 dp height. For example, a 1080 px portrait screen gives 864 px.
		int width = ScreenUtils.getScreenWidth(AppUtils.getApplication());
		int mWidth = (int) (width * (isLandscape ? 0.5 : 0.8));
		int mHeight = DensityUtils2.dpToPx(100.0F, AppUtils.getApplication().getResources().getDisplayMetrics());

		FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(mWidth,mHeight);
		rootLayout.setLayoutParams(layoutParams);
		
		qqShareView = (QQShareView)rootLayout.findViewById(R.id.normal_material_share_qq);
		wxShareView = (WXShareView)rootLayout.findViewById(R.id.normal_material_share_wx);
		momentShareView = (WXMomentShareView)rootLayout.findViewById(R.id.normal_material_share_moment);
		
		qqShareView.setShareClickListener(this);
		wxShareView.setShareClickListener(this);
		momentShareView.setShareClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The guard skips dismissing a dialog that is no longer showing.
		if(isShowing()) {
			dismiss();
		}
	}
	
	public void setShareEntity(ShareEntity shareEntity) {
		if(null != qqShareView) {
			qqShareView.setShareEntity(shareEntity);
		}
		if(null != wxShareView) {
			wxShareView.setShareEntity(shareEntity);
		}
		// When showMoment is false, the hidden Moments view is left without an entity.
		if(showMoment && null != momentShareView) {
			momentShareView.setShareEntity(shareEntity);
		}
	}
}
