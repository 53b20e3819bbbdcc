/*
 * Inflates a panel of four share buttons into this LinearLayout, sends each click to the matching
 * callback of a registered ShareClickListener, and then removes the panel from the WindowManager.
 * The caller must have added the view through that same WindowManager before any click, because
 * every click path ends in dismiss. If no listener is set, a click only dismisses the panel.
 */
package com.bi.baseui.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.baseui.R;

public class ShareToastView extends LinearLayout implements View.OnClickListener {

    public ShareToastView(@NonNull Context context) {
        this(context, null);
    }

    public ShareToastView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareToastView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Removes the view from the WindowManager cached in initViews, which takes the panel off
     * screen.
     */
    private void dismiss() {
        windowManager.removeView(this);
    }

    /**
     * The WindowManager is fetched before inflating so dismiss can use it later. Inflating with
     * this as the root attaches the layout, which lets findViewById return the four buttons. All
     * four buttons share this view as their click listener.
     */
    private void initViews() {
        WindowManager systemService = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager = systemService;

        LinearLayout.inflate(getContext(), R.layout.layout_share, this);
        wechatButton = (Button) findViewById(R.id.btn_wechat);
        friendButton = (Button) findViewById(R.id.btn_friend);
        qqButton = (Button) findViewById(R.id.btn_qq);
        weiboButton = (Button) findViewById(R.id.btn_weibo);

        wechatButton.setOnClickListener(this);
        friendButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
    }

    private Button wechatButton;

    private Button friendButton;

    private Button qqButton;

    private Button weiboButton;

    private ShareClickListener shareClickListener;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Without a listener the id is never checked; the panel just closes.
        if (shareClickListener == null) {
            dismiss();
            return;
        }
        // Any id other than the first three falls through to the Weibo callback, so only these
        // four buttons should route clicks here.
        if (id == R.id.btn_wechat) {
            shareClickListener.onWechatClick();
        } else if (id == R.id.btn_friend) {
            shareClickListener.onFriendClick();
        } else if (id == R.id.btn_qq) {
            shareClickListener.onQqClick();
        } else {
            shareClickListener.onWeiboClick();
        }
        // Runs after the callback, so the callback sees the panel still attached.
        dismiss();
    }

    private WindowManager windowManager;

    public void setShareClickListener(ShareClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    /**
     * Receives one callback per button; exactly one is called for each click on a button while a
     * listener is set.
     */
    public interface ShareClickListener {
        void onWechatClick();

        void onFriendClick();

        void onQqClick();

        void onWeiboClick();
    }
}
