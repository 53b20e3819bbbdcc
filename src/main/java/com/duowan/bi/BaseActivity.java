/*
 * Gives every screen a common start-up, a title bar and request handling. onCreate first lets the
 * subclass style the status bar through configStatusBar, then runs initView, and only when that
 * returns true runs initData and then bindListeners. setContentView puts the screen's layout under
 * the title bar and wires the bar's taps to hooks that subclasses can override; the title-bar
 * setters below fill the bar in. Every request goes out tagged with hashCode(), the same tag that
 * onDestroy cancels by, so the screen's requests end with it.
 */
package com.duowan.bi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.view.LoadingDialog2;
import com.duowan.bi.view.titlebar.TitleBarViews;
import com.gyf.barlibrary.ImmersionBar;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupRequest;
import com.sydero.share.ShareManager;

/**
 * The base of the app's screens. onCreate calls initView (false stops the set-up: the screen has
 * closed itself), then bindListeners and initData. setContentView puts the title bar of
 * getTitleBarLayoutId() (-1 for none) above the content; its return icon calls onBackClick and its
 * title and right text onTitleTextClick. It also holds the loading dialog and the request helpers, which tag each
 * request with this screen.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The inflated title bar. It is null until setContentView runs, and stays null when
     * getTitleBarLayoutId() is not positive; every title-bar setter reads it.
     */
    private View titleBarView;

    /**
     * Made on the first showLoading and kept, so one dialog serves the screen for its whole life.
     */
    private LoadingDialog2 loadingDialog;

    /**
     * Kept only when configStatusBar returned true; updateStatusBar reuses it and onDestroy
     * destroys it.
     */
    private ImmersionBar immersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bar is always built, but it is only initialised and kept when the subclass asks for
        // it; otherwise it is dropped unused.
        ImmersionBar bar = ImmersionBar.with(this);
        if (configStatusBar(bar)) {
            bar.init();
            immersionBar = bar;
        }
        // When initView returns false, both initData and bindListeners are skipped, so a screen
        // that has closed itself touches no views.
        if (initView()) {
            // Screens make their adapters in initData and hook listeners onto them in bindListeners.
            initData();
            bindListeners();
        }
    }

    /**
     * The default carries on with the set-up; a subclass normally calls setContentView here.
     */
    public boolean initView() {
        return true;
    }

    public void bindListeners() {
    }

    public void initData() {
    }

    public int getPageId() {
        return 0;
    }

    /** Sets up the status bar on the given bar and returns true to apply it; false leaves it alone. */
    protected boolean configStatusBar(ImmersionBar manager) {
        return false;
    }

    /** Dark or light status bar icons over the given colour, as a screen's header scrolls. */
    public void updateStatusBar(boolean darkFont, int color) {
        (immersionBar != null ? immersionBar : ImmersionBar.with(this)).statusBarDarkFont(darkFont).init();
        // The colour is set on the window after init, so it replaces whatever colour the bar
        // applied.
        getWindow().setStatusBarColor(color);
    }

    /** The layout of the title bar above the content; -1 for none. */
    protected int getTitleBarLayoutId() {
        return R.layout.bi_titlebar_layout;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the layout's own root layout attributes are dropped; the
        // wrapper below gives the view its params instead.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        int titleBarLayoutId = getTitleBarLayoutId();
        // Any id of 0 or less, -1 included, means no title bar: the view becomes the content as it
        // is, and titleBarView stays null.
        if (titleBarLayoutId <= 0) {
            super.setContentView(view);
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Inflated against root with attachToRoot false, so its layout params come from the
        // LinearLayout; it is added first so that it sits on top.
        titleBarView = getLayoutInflater().inflate(titleBarLayoutId, root, false);
        root.addView(titleBarView);
        // A height of 0 with a weight of 1 makes the content fill whatever height the title bar
        // leaves.
        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
        // Clicks are only wired for a bar that implements TitleBarViews. Any other layout is shown
        // but not hooked up, and the setters below then do nothing.
        if (titleBarView instanceof TitleBarViews) {
            TitleBarViews views = (TitleBarViews) titleBarView;
            // Each view is optional in a title bar layout, hence the null checks.
            if (views.getReturnIconView() != null) {
                views.getReturnIconView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackClick();
                    }
                });
            }
            if (views.getRightIconView() != null) {
                views.getRightIconView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickRightImage(v);
                    }
                });
            }
            if (views.getRightTextView() != null) {
                // The right text ("完成", "发表") is the screen's action: screens handle it in onTitleTextClick
                views.getRightTextView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTitleTextClick();
                    }
                });
            }
            if (views.getTitleView() != null) {
                // Tapping the title runs the same hook as the right text, so a screen cannot tell
                // which of the two was tapped.
                views.getTitleView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTitleTextClick();
                    }
                });
            }
        }
    }

    protected void onBackClick() {
        // By default the return icon acts like the system back key.
        onBackPressed();
    }

    public void onTitleTextClick() {
    }

    /** Called when the title bar's right icon is tapped. */
    public void onClickRightImage(View view) {
    }

    public View getTitleBarView() {
        return titleBarView;
    }

    /**
     * Null when there is no title bar, or when the bar does not implement TitleBarViews; callers
     * check for null before using it.
     */
    private TitleBarViews titleBar() {
        return titleBarView instanceof TitleBarViews ? (TitleBarViews) titleBarView : null;
    }

    public void setTitleText(CharSequence title) {
        // Expects the bar to have a title view, because only the bar itself is null-checked.
        if (titleBar() != null) {
            titleBar().getTitleView().setText(title);
        }
    }

    public void setLeftIcon(int resId) {
        if (titleBar() != null) {
            titleBar().getReturnIconView().setImageResource(resId);
            titleBar().getReturnIconView().setVisibility(View.VISIBLE);
        }
    }

    public void hideLeftIcon() {
        if (titleBar() != null) {
            titleBar().getReturnIconView().setVisibility(View.GONE);
        }
    }

    /**
     * Returns the view so callers can style it further; it is null when the bar has no right text,
     * and then nothing is shown.
     */
    public TextView setRightText(String text) {
        TextView rightText = getRightTextView();
        if (rightText != null) {
            rightText.setText(text);
            rightText.setVisibility(View.VISIBLE);
        }
        return rightText;
    }

    public TextView setTitleRightText(String text) {
        return setRightText(text);
    }

    public void setRightTextColor(int color) {
        if (getRightTextView() != null) {
            getRightTextView().setTextColor(color);
        }
    }

    /**
     * Disabling the view as well as making it unclickable changes its enabled state, so
     * state-based colours and backgrounds change too.
     */
    public void setRightTextClickable(boolean clickable) {
        if (getRightTextView() != null) {
            getRightTextView().setClickable(clickable);
            getRightTextView().setEnabled(clickable);
        }
    }

    public ImageView setRightIcon(int resId) {
        ImageView rightIcon = getRightImageView();
        if (rightIcon != null) {
            rightIcon.setImageResource(resId);
            rightIcon.setVisibility(View.VISIBLE);
        }
        return rightIcon;
    }

    public ImageView setRightImage(int resId) {
        return setRightIcon(resId);
    }

    public TextView getRightTextView() {
        return titleBar() != null ? titleBar().getRightTextView() : null;
    }

    public ImageView getRightImageView() {
        return titleBar() != null ? titleBar().getRightIconView() : null;
    }

    /** The right-hand view that is showing: the text if it is visible, else the icon. */
    public View getRightView() {
        TextView rightText = getRightTextView();
        // Visibility decides the result: a hidden or absent text falls back to the icon, which may
        // itself be null.
        return rightText != null && rightText.getVisibility() == View.VISIBLE ? rightText : getRightImageView();
    }

    public TextView getTitleRightButton() {
        return getRightTextView();
    }

    public void showLoading() {
        showLoadingWithMessage(null);
    }

    public void showLoadingWithMessage(String message) {
        // Nothing is shown once the screen is closing or gone, because a dialog needs a live
        // window.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The message is only used when the dialog is made. After that, a null message keeps
        // whatever text was last set.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this, message);
        } else if (message != null) {
            loadingDialog.setMessage(message);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        // Does nothing when no dialog was made or it is already hidden, so onDestroy can always
        // call it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Sends each HTTP request with the given cache policy; the callback gets each result. */
    protected void requestWithPolicy(ResultCallback callback, CachePolicy policy, NetRequest... requests) {
        // Each request is sent on its own, and all of them share the one callback and the screen's
        // tag.
        for (NetRequest request : requests) {
            HttpRequests.newRequest(hashCode(), request).execute(policy, callback);
        }
    }

    protected void requestOnNet(ResultCallback callback, NetRequest request) {
        requestWithPolicy(callback, CachePolicy.ONLY_NET, request);
    }

    /** Sends the WUP requests as one task with the given cache policy. */
    protected void requestWupWithPolicy(com.ixtebex.lang.wup.ResultCallback callback, CachePolicy policy,
                                        WupRequest... requests) {
        // Unlike the HTTP helper, all the requests go into a single task, tagged with this screen.
        Wup.newTask(hashCode(), requests).execute(policy, callback);
    }

    protected void requestWup(com.ixtebex.lang.wup.ResultCallback callback, CachePolicy policy, WupRequest... requests) {
        requestWupWithPolicy(callback, policy, requests);
    }

    /** Whether results that come back to this screen are handed to the share manager (share callbacks). */
    protected boolean shouldHandleResult() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base call runs for every result; the share manager only sees results when the screen
        // opts in.
        if (shouldHandleResult()) {
            ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The status bar, then the dialog, then the pending requests are released, all before the
        // base onDestroy runs.
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        dismissLoading();
        // This is the same hashCode() tag used when sending, so the cancel covers every request
        // this screen started.
        HttpRequests.cancelByTag(hashCode());
        Wup.cancelByTag(hashCode());
        super.onDestroy();
    }
}
