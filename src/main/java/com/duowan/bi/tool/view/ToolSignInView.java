/*
 * A text button that shows the sign-in state and starts sign-in. loadSignState asks the server for
 * a logged-in user's state. A click goes either to a custom listener or to the built-in flow that
 * checks network and login. EventBus is registered in the constructor, and release must be called
 * to cancel the request and unregister. SignInSuccessEvent marks the state as signed, and
 * UserProfileEvent triggers a reload.
 */
package com.duowan.bi.tool.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bytedance.bdtracker.SignInStateRequest;
import com.bytedance.bdtracker.AppTaskHelper;
import com.duowan.bi.R;
import com.duowan.bi.account.sign.SignActivity;
import com.duowan.bi.ebevent.SignInSuccessEvent;
import com.duowan.bi.ebevent.UserProfileEvent;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.SignInStateRsp;
import com.duowan.bi.wup.ZB.UserId;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.Callbacks;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ToolSignInView extends TextView implements View.OnClickListener {

    private OnClickListener clickListener;

    /**
     * refreshView treats only 1 as signed. Any other value, including a server state of 2, is
     * drawn as not signed.
     */
    private int signState = 0;//0-未签 1-已签

    private Activity activity;

    public ToolSignInView(Context context) {
        this(context, null);
    }

    public ToolSignInView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolSignInView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This activity is used for the sign-in page, the login page and the level-up animation.
        activity = AppUtils.getActivity(context);
        setOnClickListener(this);
        refreshView();
        // Registered here and unregistered only in release, so the owner must call release.
        EventBus.getDefault().register(this);
    }

    private void refreshView() {
        if (signState == 1) {//已签到
            setBackgroundResource(R.drawable.bg_ffffff_bg_999999_bd);
            setText("已签到");
            setTextColor(0xff999999);
        } else {//未签到
            setBackgroundResource(R.drawable.bi_btn_yellow_bg_selector);
            setText("签到");
            setTextColor(0xff262626);
        }
    }

    public void setSignInClickListener(OnClickListener onClickListener) {
        clickListener = onClickListener;
    }

    /**
     * 主动加载签到状态
     */
    public void loadSignState() {
        UserId id = CommonUtils.getUserId();
        // With no user id, or a uid of 0, no request is made and the current state stays.
        if (id == null || id.lUid == 0) {
            return;
        }

        // Tagged with hashCode so release can cancel it through Wup.cancelTag.
        Wup.newTask(hashCode(), new SignInStateRequest()).execute(CachePolicy.ONLY_NET, new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                int resultCode = response.getResultCode(SignInStateRequest.class);
                SignInStateRsp rsp = response.getResult(SignInStateRequest.class);
                // A negative result code or a null response leaves the state and the look
                // unchanged.
                if (resultCode > -1 && rsp != null) {
                    signState = rsp.iState;
                    refreshView();
                }
            }
        });
    }

    /**
     * 客户端签到
     */
    private void requestSignIn() {
        AppTaskHelper.fetchLevelTask(1, new Callbacks.ResultCallback<AppTaskHelper.ShareResult2, Void>() {
            @Override
            public Void invoke(AppTaskHelper.ShareResult2 result) {
                // A null result changes nothing. Otherwise the view is marked signed first, and
                // then exactly one piece of feedback is shown: the fallback toast, the level-up
                // animation or the server message.
                if(result!=null){
                    signState = 1;
                    refreshView();
                    if(result.fallback){
                        ToastHelper.showText("已签到！");
                    }else if(result.levelUp){
                        AppTaskHelper.showLevelUpAnimation(activity);
                    }else{
                        ToastHelper.showSuccess(result.message);
                    }
                }
                return null;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A custom listener replaces the whole built-in flow, including the stats event.
        if (clickListener != null) {
            clickListener.onClick(v);
        } else {
            MobclickAgent.onEvent(getContext(), "ToolSignBtnClick");

            //没有网络时直接返回
            NetUtils.NetType netWorkState = NetUtils.getNetType();
            if (NetUtils.NetType.NULL == netWorkState) {
                ToastHelper.showNetworkError(R.string.net_null);
                // Without a network the flow stops before the login check, so neither page is
                // opened.
                return;
            }
            if (UserModel.isLoggedIn()) {
                if (signState == 0) {
                    requestSignIn();
                }
                // The sign-in page opens whether or not the user was already signed. requestSignIn
                // is asynchronous, so the page does not wait for it.
                SignActivity.launch(activity);
            } else {
                NavigationUtils.openLogin(activity);
            }
        }
    }

    public void release() {
        Wup.cancelTag(hashCode());
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(SignInSuccessEvent event) {
        // The view is marked signed directly, without asking the server.
        signState = 1;
        refreshView();
    }

    @Subscribe
    public void onEventMainThread(UserProfileEvent event) {
        // Any non-null profile event reloads the state, and loadSignState itself skips users
        // without an id.
        if (event != null) {
            loadSignState();
        }
    }

}
