/*
 * Shows a share-channel picker dialog and passes the chosen channel's key string to a callback set
 * by the caller. The constructors chain from four arguments down to one. The one-argument
 * constructor builds and sizes the window, binds every channel row to one shared click listener,
 * and reads which channel apps are installed. A click first reports tracking. It then either shows
 * a toast for a missing app and keeps the dialog open, or invokes the callback, for some channels
 * notifies the server, and dismisses. Setters toggle row visibility, and updateMomentItem relabels
 * or disables rows.
 */
package com.duowan.bi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sydero.share.ShareManager;
import com.duowan.bi.R;
import com.duowan.bi.entity.ShareEntity;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.proto.VideoShareRequest;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.ShareUtils;
import com.duowan.bi.utils.ShareUtils2;
import com.ixtebex.lang.wup.CachePolicy;
import com.dralavo.commonutil.util.Callbacks;

/**
 * 分享对话框。
 */
public class SystemShareDialog implements DialogController {

	/**微信好友*/
	private View wxFriendView;
	/**QQ好友*/
	private View qqFriendView;
	/**微信朋友圈*/
	private View wxMomentView;
	/**朋友圈底下的文字*/
	private TextView momentTextView;
	/**QQ空间*/
	private View qqZoneView;
	/**快手*/
	private View ksView;

	private View communityView;
	/**
	 * 抖音
	 */
    private View douyinView;
	private Dialog dialog;
	private Activity activity;

	private String shareTitle;
	private String shareContent;

	/**
	 * 分享渠道选择回调
	 */
	private Callbacks.ResultCallback<String, Void> shareCallback;

	/**
	 * Read once in the constructor; an install made while the dialog exists is not picked up.
	 */
	private boolean qqInstalled = false, wxInstalled = false, ksInstalled = false;

	/**
	 * Stays 0 unless the four-argument constructor sets it; only trackShare reads it.
	 */
	private int shareFrom;

	public void setDouyinVisible(boolean visible) {
        if (visible) {
            douyinView.setVisibility(View.VISIBLE);
        } else {
            douyinView.setVisibility(View.GONE);
        }
    }

	/**
	 * Runs the title and content constructor first, then records where sharing started.
	 */
	public SystemShareDialog(Activity activity, String title, String content, int shareFrom) {
		this(activity, title, content);

		this.shareFrom = shareFrom;
	}

    /**
     * Takes a raw View visibility constant and does nothing when the layout has no community row.
     */
    public void setCommunityVisibility(int isVisibility) {
		if(communityView != null) {
			communityView.setVisibility(isVisibility);
		}
    }

	/**
	 * With the one-argument constructor, title and content stay null and sendShareRequest returns
	 * early.
	 */
	public SystemShareDialog(Activity activity, String title, String content) {
		this(activity);

		this.shareTitle = title;
		this.shareContent = content;

	}

    public void setCommunityVisible(boolean visible) {
        if (visible) {
            communityView.setVisibility(View.VISIBLE);
        } else {
            communityView.setVisibility(View.GONE);
        }
    }

	public SystemShareDialog(Activity activity) {
		this.activity = activity;

		dialog = new Dialog(activity, R.style.bi_dialog);
		dialog.setContentView(R.layout.bi_system_share_dialog_layout);
		dialog.setCanceledOnTouchOutside(true);
		boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		DisplayMetrics dm = new DisplayMetrics();
		Display d = dialog.getWindow().getWindowManager().getDefaultDisplay();
		d.getMetrics(dm);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值

		// The window is 50% of the screen width in landscape and 95% in portrait; for example,
		// 1080 px in portrait gives 1026 px.
		p.width = (int) ((dm.widthPixels) * (landscape ? 0.5 : 0.95));
		dialog.getWindow().setAttributes(p);

		wxFriendView = dialog.findViewById(R.id.weixin_friend_ll);
		qqFriendView = dialog.findViewById(R.id.qq_friend_ll);
		wxMomentView = dialog.findViewById(R.id.weixin_moment_ll);
		momentTextView = (TextView) dialog.findViewById(R.id.weixin_moment_tv);
		qqZoneView = dialog.findViewById(R.id.qq_zone_ll);
		ksView = dialog.findViewById(R.id.ks_ll);
		communityView = dialog.findViewById(R.id.bi_community_ll);
        douyinView = dialog.findViewById(R.id.dou_yin_ll);

		// clickListener is a field initializer, so it already exists here even though it is
		// declared below. Java runs field initializers before the constructor body.
		wxFriendView.setOnClickListener(clickListener);
		qqFriendView.setOnClickListener(clickListener);
		wxMomentView.setOnClickListener(clickListener);
		qqZoneView.setOnClickListener(clickListener);
		ksView.setOnClickListener(clickListener);
		communityView.setOnClickListener(clickListener);
        douyinView.setOnClickListener(clickListener);

		qqInstalled = ShareManager.getInstance().isQQInstalled();
		wxInstalled = ShareManager.getInstance().isWeixinInstalled();
		ksInstalled = ShareUtils2.isGifmakerInstalled();
        // Each icon's enabled state follows its app's install flag; for dou_yin it is the row
        // itself that is enabled by the check.
        dialog.findViewById(R.id.weixin_friend_iv).setEnabled(wxInstalled);
        dialog.findViewById(R.id.weixin_moment_iv).setEnabled(wxInstalled);
        dialog.findViewById(R.id.qq_friend_iv).setEnabled(qqInstalled);
        dialog.findViewById(R.id.qq_zone_iv).setEnabled(qqInstalled);
        dialog.findViewById(R.id.ks_iv).setEnabled(ksInstalled);
        dialog.findViewById(R.id.dou_yin_ll).setEnabled(ShareUtils.isDouyinInstalled());
        // The ks row is hidden entirely when its app is missing, not just disabled.
        ksView.setVisibility(ksInstalled ? View.VISIBLE : View.GONE);
	}

    /**
     * One listener serves every channel row and switches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Tracking runs before the install check, so a tap on a missing app is still reported.
			trackShare(v.getId());

			switch (v.getId()) {
			case R.id.qq_friend_ll:
				// Returning here skips dismiss, so the dialog stays open after the toast.
				if (!qqInstalled) {
					ToastHelper.showText("未安装QQ");
					return;
				}
				if (shareCallback != null) {
					shareCallback.invoke("com.tencent.mobileqq");
				}
				break;
			case R.id.qq_zone_ll:
				if (!qqInstalled) {
					ToastHelper.showText("未安装QQ");
					return;
				}
				if (shareCallback != null) {
					shareCallback.invoke("link_qzone_share");
				}
				// The zone and moment channels also notify the server with the title and content;
				// the other channels do not.
				sendShareRequest(shareTitle,shareContent);
				break;
			case R.id.weixin_friend_ll:
				if (!wxInstalled) {
					ToastHelper.showText("未安装微信");
					return;
				}
				if (shareCallback != null) {
					shareCallback.invoke("com.tencent.mm");
				}
				break;
			case R.id.weixin_moment_ll:
				if (!wxInstalled) {
					ToastHelper.showText("未安装微信");
					return;
				}
				if (shareCallback != null) {
					shareCallback.invoke("link_moment_share");
				}
				sendShareRequest(shareTitle,shareContent);
				break;
			case R.id.ks_ll:
				if (!ksInstalled) {
					ToastHelper.showText("未安装快手");
					return;
				}
				if (shareCallback != null) {
					shareCallback.invoke("com.smile.gifmaker");
				}
				break;
			case R.id.bi_community_ll:
				// The community and dou_yin rows have no install check in this listener.
				if (shareCallback != null) {
					shareCallback.invoke("com.douwan.bi");
				}
				break;
            case R.id.dou_yin_ll: //抖音小视频
                if (shareCallback != null) {
                    shareCallback.invoke("com.ss.android.ugc.aweme");
                }
                break;
			default:
				break;
			}
			// Reached on every path that did not return early, including unknown ids.
			dismiss();
		}
	};

	/**
	 * 分享渠道埋点
	 */
	private void trackShare(int id) {
		// Ids outside the switch leave target null, so nothing is reported.
		String target = null;
		switch (id) {
			case R.id.weixin_friend_ll:
				target = "wx";
				break;
			case R.id.weixin_moment_ll:
				target = "wxmoment";
				break;
			case R.id.qq_friend_ll:
				target = "qq";
				break;
			case R.id.qq_zone_ll:
				target = "qq_zone";
				break;
			case R.id.ks_ll:
				target = "kuaishou";
				break;
			case R.id.dou_yin_ll:
				target = "douyin";
				break;
			case R.id.bi_community_ll:
				target = "bi_community";
				break;
		}

		// Reports only when shareFrom matches the video material result constant and the id mapped
		// to a target.
		if (ShareEntity.SHARE_FROM_VIDEO_MATERIAL_RESULT == shareFrom && null != target) {
			EventReporter.reportEventDefault("VideoMaterialShareEvent", target);
		}
	}

    /**
     * Example: spinAdSize 2 on API 18 or later gives the two-line moment label; spinAdSize 0 with
     * done true disables the moment, zone and community rows so they stop firing clicks; otherwise
     * the plain label is set.
     */
    public void updateMomentItem(int spinAdSize, boolean done) {
        // 4.3及以上
        if (spinAdSize > 0 && Build.VERSION.SDK_INT >= 18) {
            momentTextView.setText("朋友圈\n（小视频）");
        } else if (done) {
            wxMomentView.setEnabled(false);
            qqZoneView.setEnabled(false);
            communityView.setEnabled(false);
        } else {
            momentTextView.setText("朋友圈");
        }
    }

	@Override
	public void show() {
		// Does nothing when the activity is null or finishing.
		if (activity != null && !activity.isFinishing()) {
			dialog.show();
		}
	}

	@Override
	public void dismiss() {
		dialog.dismiss();
	}

    /**
	 * 通知后台，当用户分享时。
	 * 
     */
    private void sendShareRequest(String title, String mShareUrl) {

        // A null or empty content string means no request is sent.
        if (TextUtils.isEmpty(mShareUrl)) {
            return;
        }
        VideoShareRequest request = new VideoShareRequest(title,mShareUrl);

        // Tagged with this dialog's hash code and sent over the network only; no callback is
        // passed, so the response is not handled here.
        HttpRequests
				.newRequest(hashCode(), request)
				.execute(CachePolicy.ONLY_NET, null);
	}

	/**
	 * Null clears it; clicks then only track, toast or dismiss.
	 */
	public void setShareCallback(Callbacks.ResultCallback<String, Void> shareCallback) {
		this.shareCallback = shareCallback;
	}
}
