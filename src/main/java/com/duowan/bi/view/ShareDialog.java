/*
 * Share sheet dialog holding QQ, QZone, WeChat friend and WeChat moment share views, plus
 * Kuaishou, Douyin and post-moment layouts. Each set…ShareEntity call shows its target with the
 * entity, or hides it when the entity is null. The set…Interceptor calls pass a
 * LoginRequiredShareInterceptor to a share view. The Kuaishou, Douyin and post-moment layouts are
 * only exposed through getters for callers to wire. The dialog's own onClick dismisses it if it is
 * showing.
 */
package com.duowan.bi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sydero.share.entity.ShareEntity;
import com.bytedance.bdtracker.LoginRequiredShareInterceptor;
import com.duowan.bi.R;
import com.duowan.bi.share.view.QQFriendShareView;
import com.duowan.bi.share.view.QZoneShareView;
import com.duowan.bi.share.view.WXMomentShareView;
import com.duowan.bi.share.view.WxFriendShareView;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.ScreenUtils;

public class ShareDialog extends Dialog implements View.OnClickListener {
	private QQFriendShareView qqShareView;
	private QZoneShareView qzoneShareView;
	private WxFriendShareView wxShareView;
	private WXMomentShareView momentShareView;
	/**
	 * Exposed through getPostMomentLayout; no click handling for it is set here.
	 */
	protected View postMomentLayout;

	/**
	 * 快手分享点击事件获取
	 */
	protected View kuaishouLayout;

    /**
     * 抖音分享
     */
    protected View douyinLayout;

    public ShareDialog(Activity context) {
		super(context, R.style.bi_dialog);
		initViews(context);
	}

	private void initViews(Context context) {
		setContentView(R.layout.bi_common_share_dialog_layout);
		LinearLayout contentLayout = findViewById(R.id.root_layout);

		boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		int width = ScreenUtils.getScreenWidth(AppUtils.getApplication());
		// Width comes from the application's screen width, half in landscape and 80 % otherwise.
		// FrameLayout params are used because the root sits in the dialog's content frame.
		contentLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (width * (isLandscape ? 0.5 : 0.8)),
				FrameLayout.LayoutParams.WRAP_CONTENT));

		qqShareView = contentLayout.findViewById(R.id.share_qq);
		qzoneShareView = contentLayout.findViewById(R.id.share_qzone);
		wxShareView = contentLayout.findViewById(R.id.share_wx);
		momentShareView = contentLayout.findViewById(R.id.share_moment);
		kuaishouLayout = contentLayout.findViewById(R.id.share_kuaishou_ll);
        douyinLayout = contentLayout.findViewById(R.id.share_douyin_ll);
        postMomentLayout = contentLayout.findViewById(R.id.post_moment_ll);
	}

	public void setQZoneShareEntity(ShareEntity shareEntity) {
		if (shareEntity == null) {
			qzoneShareView.setVisibility(View.GONE);
		} else {
			qzoneShareView.setVisibility(View.VISIBLE);
			qzoneShareView.setShareEntity(shareEntity);
		}
	}

	public void setMomentShareEntity(ShareEntity shareEntity) {
		if (shareEntity == null) {
			momentShareView.setVisibility(View.GONE);
		} else {
			// The moment target shows only when app target is 2, WeChat target is 1 and the object
			// type is not 3. The entity is passed to the view even when it stays hidden.
			boolean showMoment = shareEntity.getAppTarget() == 2 &&
					shareEntity.getWxTarget() == 1 &&
					shareEntity.getShareObjectType() != 3;

			momentShareView.setVisibility(showMoment ? View.VISIBLE : View.GONE);
			momentShareView.setShareEntity(shareEntity);
		}
	}

	public View getPostMomentLayout(){
	    return postMomentLayout;
    }

	@Override
	public void onClick(View view) {
		// Dismisses only if showing, so repeated clicks do not dismiss twice.
		if (isShowing()) {
			dismiss();
		}
	}

	public void setWxShareEntity(ShareEntity shareEntity) {
		if (shareEntity == null) {
			wxShareView.setVisibility(View.GONE);
		} else {
			wxShareView.setVisibility(View.VISIBLE);
			wxShareView.setShareEntity(shareEntity);
		}
	}

	public View getKuaishouLayout(){
		return  kuaishouLayout;
	}

	public void setQQInterceptor(LoginRequiredShareInterceptor iShareInterceptorCallBase){
		qqShareView.setToShareInterceptor(iShareInterceptorCallBase);
	}

	public void setWxInterceptor(LoginRequiredShareInterceptor iShareInterceptorCallBase){
		wxShareView.setToShareInterceptor(iShareInterceptorCallBase);
	}

	public void setQQShareEntity(ShareEntity shareEntity) {
		if (shareEntity == null) {
			qqShareView.setVisibility(View.GONE);
		} else {
			qqShareView.setVisibility(View.VISIBLE);
			qqShareView.setShareEntity(shareEntity);
		}
	}

	public View getDouyinLayout() {
		return douyinLayout;
	}

    public void setMomentInterceptor(LoginRequiredShareInterceptor iShareInterceptorCallBase) {
		momentShareView.setToShareInterceptor(iShareInterceptorCallBase);
	}
}
