/*
 * Shows a survey web page. The web view loads the URL passed in the intent extra "url" once the
 * view has been laid out. The static surveyUrl serves both as the override URL given to the web
 * view and as the page that showIfNeeded opens. initView must run before initData and
 * bindListeners, because both use the views it looks up. Opening the page stores modeTwo in the
 * survey preference, and showIfNeeded starts the page only when that preference equals modeOne.
 */
package com.duowan.bi.biz.survey;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.utils.AppConstants;
import com.duowan.bi.view.BiWebView;
import com.duowan.bi.view.ToastHelper;
import com.dralavo.commonutil.util.PreferenceStore;

public class SurveyWebActivity extends BaseActivity implements View.OnClickListener, BiWebView.LoadListener {

    /**
     * Shared across instances and not assigned in this class. When it is null or empty,
     * showIfNeeded starts nothing.
     */
    public static String surveyUrl;

    private BiWebView webView;
    private String pageUrl;
    private View closeView;
    private View giftImage;
    private View surveyLayout;
    private boolean paused = false;
    private boolean autoLoad = true;

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    protected int getTitleBarLayoutId() {
        return -1;
    }

    @Override
    public void initData() {
        pageUrl = getIntent().getStringExtra("url");


        //初始化 webview
        webView.setupWebView();
        webView.setOverrideUrl(surveyUrl);
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Returns without removing itself while the view has no size yet, so the listener
                // waits for a later layout pass with real dimensions.
                if (isDestroyed() || (webView.getMeasuredWidth() == 0) || (webView.getMeasuredHeight() == 0)) {
                    return;
                }
                // Pins the web view to its measured pixel size before the page is loaded.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(webView.getMeasuredWidth(), webView.getMeasuredHeight());
                webView.setLayoutParams(layoutParams);
                //开始加载页面
                if (autoLoad) {
                    webView.loadUrl(pageUrl);
                }
                // Removing the listener after the first sized pass stops the page from loading
                // again on later layouts. Below API 16 the older method name is used.
                if (Build.VERSION.SDK_INT >= 16) {
                    webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    webView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void bindListeners() {
        closeView.setOnClickListener(this);
        giftImage.setOnClickListener(this);
        webView.setBiWebViewLoadListener(this);
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.survey_web_view_activity);
        webView = (BiWebView) findViewById(R.id.wv_bi);
        closeView = findViewById(R.id.survey_close);
        giftImage = findViewById(R.id.gift_img);
        surveyLayout = findViewById(R.id.survey_layout);
        PreferenceStore.putIntForRes(R.string.pre_key_survey_window_show, AppConstants.modeTwo);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            finish();
        } else if (v == giftImage) {
            // The gift image is a one-time reveal: tapping it hides the image and shows the survey
            // layout.
            if (giftImage.getVisibility() == View.VISIBLE) {
                giftImage.setVisibility(View.GONE);
                surveyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLoadError() {
        ToastHelper.showError(R.string.survey_load_error);
    }

    @Override
    public void onLoadFinished() {

    }

    /**
     * Only the close view ends the activity.
     */
    @Override
    public void onBackPressed() {
        // Back press is ignored
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The paused flag skips the web view resume on the first onResume after creation, when no
        // pause has happened yet.
        if (paused) {
            webView.onResume();
            paused = false;
        }
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, SurveyWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void showIfNeeded(Context context) {
        if (context == null) {
            return;
        }
        int mode = PreferenceStore.getIntForRes(R.string.pre_key_survey_window_show, AppConstants.modeNone);
        if (mode == AppConstants.modeOne && !TextUtils.isEmpty(surveyUrl)) {
            start(context, surveyUrl);
        }
    }

}
