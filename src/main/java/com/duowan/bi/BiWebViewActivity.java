/*
 * Shows either a URL or inline HTML in a BiWebView, with the title and an optional SpinAdRsp taken
 * from intent extras. initView must run before initData, because it inflates the layout and finds
 * webView. Content loads only after the view's first layout with a non-zero size. The back key
 * walks the web history before closing. The static start helpers pack the extras this activity
 * reads.
 */
package com.duowan.bi;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.duowan.bi.entity.SpinAdRsp;
import com.duowan.bi.view.BiWebView;

public class BiWebViewActivity extends BaseActivity {
    private BiWebView webView;
    private String extUrl;
    private String title;
    private String htmlText;
    /**
     * Records that webView.onPause ran, so onResume resumes the view only after a real pause.
     */
    private boolean paused = false;
    private boolean shouldLoad = true;

    @Override
    public void initData() {
        Intent intent = getIntent();
        extUrl = intent.getStringExtra("ext_url");
        title = intent.getStringExtra("ext_title");
        htmlText = intent.getStringExtra("ext_html_text");
        SpinAdRsp spinAdRsp = (SpinAdRsp) intent.getSerializableExtra("ext_spin_ad_rsp");

        setTitleText(title);
        webView.setupWebView();
        webView.setSpinAdRsp(spinAdRsp);

        // Waits for measurement, fixes the layout params to the measured size, then loads once. A
        // URL takes priority over HTML when both are present.
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The layout callback can arrive after the activity is destroyed; it then does
                // nothing.
                if (isDestroyed()) {
                    return;
                }
                if (webView.getMeasuredWidth() != 0 && webView.getMeasuredHeight() != 0) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(webView.getMeasuredWidth(), webView.getMeasuredHeight());
                    webView.setLayoutParams(params);
                    if (shouldLoad) {
                        if (extUrl != null) {
                            webView.loadUrl(extUrl);
                        } else if (htmlText != null) {
                            // HTML loads with no base URL and as UTF-8 text.
                            webView.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);
                        }
                    }
                    // removeOnGlobalLayoutListener exists from API 16, and older versions use the
                    // old method name. Removing the listener here means the content loads only
                    // once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        webView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public boolean initView() {
        setContentView(R.layout.bi_web_view_activity);
        webView = (BiWebView) findViewById(R.id.wv_bi);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.loadUrl("file:///android_asset/nonexistent.html");
    }

    @Override
    public int getPageId() {
        return 3;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Handled on key-up: the key goes back in the web history when possible and otherwise
        // finishes; both paths consume the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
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
        if (paused) {
            webView.onResume();
            paused = false;
        }
    }

    /**
     * Any exception from startActivity is printed and swallowed.
     */
    public static void start(Context context, String title, String url, String htmlText, SpinAdRsp adRsp) {
        try {
            Intent intent = new Intent(context, BiWebViewActivity.class);
            intent.putExtra("ext_url", url);
            intent.putExtra("ext_title", title);
            intent.putExtra("ext_html_text", htmlText);
            intent.putExtra("ext_spin_ad_rsp", adRsp);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void start(Context context, String title, String url, SpinAdRsp adRsp) {
        start(context, title, url, null, adRsp);
    }

    /**
     * When url is non-null, the URL loads and htmlText is ignored.
     */
    public static void startWithHtml(Context context, String title, String url, String htmlText) {
        start(context, title, url, htmlText, null);
    }

    public static void start(Context context, String title, String url) {
        start(context, title, url, null, null);
    }
}
