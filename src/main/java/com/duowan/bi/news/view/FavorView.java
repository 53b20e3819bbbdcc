/*
 * A like button for a news item: the text view shows a liked or unliked icon with the like count,
 * and a click sends a like or unlike request. setFavorState must run first, because it loads the
 * item id, count, type and liked flag that onClick and the response handler read. A click goes
 * through an analytics event and a login check, then starts a network-only Wup task. Its result
 * arrives in FavorResponseHandler, which updates the view's count and state and then notifies the
 * FavorCallback.
 */
package com.duowan.bi.news.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bytedance.bdtracker.FavorRequest;
import com.duowan.bi.R;
import com.duowan.bi.common.WeakReferenceHolder;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.PostLikeRsp;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResponseCode;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupResponse;
import com.umeng.analytics.MobclickAgent;

public class FavorView extends TextView implements View.OnClickListener {

    private long newsId = 0;
    private int favorCount = 0;
    private int favorType = 0;
    private boolean favored = false;
    private FavorCallback favorCallback;
    /**
     * When set, this listener takes every click: onClick forwards to it and never sends a like
     * request.
     */
    private View.OnClickListener delegateClickListener;

    public interface FavorCallback {
        public void onFavorChanged(long newsId, boolean success, boolean favored);
    }

    public FavorView(Context context) {
        this(context, null);
    }

    public FavorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view handles its own clicks, so setting another click listener from outside would
        // replace this one; setDelegateClickListener is the way to intercept clicks while keeping
        // it.
        setOnClickListener(this);
    }

    public void setFavorState(long newsId, int favorCount, int favorType, boolean favored) {
        this.newsId = newsId;
        this.favorCount = favorCount;
        this.favored = favored;
        this.favorType = favorType;

        setCompoundDrawablesWithIntrinsicBounds(favored ? R.drawable.favored_news_icon0 : R.drawable.favor_news_icon0, 0, 0, 0);
        // A count of zero or below shows the placeholder label instead of a number, e.g. 0 shows
        // 点赞 and 3 shows 3.
        if (favorCount <= 0) {
            setText("点赞");
        } else {
            setText(String.valueOf(favorCount));
        }
    }

    @Override
    public void onClick(View v) {

        if (delegateClickListener != null) {
            delegateClickListener.onClick(v);
            return;
        }

        Context context = this.getContext();
        Activity activity = AppUtils.getActivity(context);
        MobclickAgent.onEvent(activity, "newsfavorclick");

        if (!UserModel.isLoggedIn()) {
            NavigationUtils.openLogin(activity);
            return;
        }

        // 1 = like, 0 = cancel like
        FavorRequest request = new FavorRequest(newsId, (!favored) ? 1 : 0, favorType);

        // The operation sent is the opposite of the current state, so an unliked item sends 1. The
        // view's hashCode tags the task. The handler holds the view weakly, so a pending request
        // does not keep it reachable.
        Wup.newTask(hashCode(), request).execute(CachePolicy.ONLY_NET, new FavorResponseHandler(this));
    }

    public void setDelegateClickListener(View.OnClickListener clickListener) {
        this.delegateClickListener = clickListener;
    }

    public void setFavorCallback(FavorCallback favorCallback) {
        this.favorCallback = favorCallback;
    }

    private static class FavorResponseHandler extends WeakReferenceHolder<FavorView> implements ResultCallback {

        public FavorResponseHandler(FavorView view) {
            super(view);
        }

        @Override
        public void onResult(WupResponse response) {

            // The view may have been collected while the request was pending; the result is then
            // dropped.
            FavorView v = get();
            if (v == null) {
                return;
            }
            PostLikeRsp rsp = response.getResult(FavorRequest.class);
            // A missing network only shows a toast. Neither it nor a rejected response (null
            // result or result code below 0) changes state or calls the callback.
            if (ResponseCode.ERR_NET_NULL == response.getCode()) {
                ToastHelper.showNetworkError(R.string.net_null);
            } else if (rsp != null && response.getResultCode(FavorRequest.class) > -1) {
                // The new state comes from iOp in the response, not from the request, and the
                // field itself is incremented or decremented. Example: count 5 with iOp 1 gives 6
                // and shows 6; count 1 with iOp 0 gives 0 and shows 点赞.
                boolean favored = rsp.iOp == 1;
                int count = (favored) ? ++v.favorCount : --v.favorCount;
                v.setFavorState(v.newsId, count, v.favorType, favored);
                if (v.favorCallback != null) {
                    v.favorCallback.onFavorChanged(v.newsId, true, favored);
                }
            }
        }
    }
}
