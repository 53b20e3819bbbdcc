/*
 * Wraps a WebView that sends a client version tag with each load and in its user agent, and routes
 * page events to the hosting activity. setupWebView must run before use: it applies settings and
 * installs the chrome, navigation and download clients. Navigation first goes through
 * NavigationUtils and is otherwise reloaded in this view, so each load carries the shared extra
 * headers. An optional SpinAdRsp changes how downloads are handled and receives upgrade progress
 * callbacks.
 */
package com.duowan.bi.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.BiUpgradeService;
import com.duowan.bi.R;
import com.duowan.bi.ad.spin.ApkDownloader;
import com.duowan.bi.ad.spin.PackageReceiver;
import com.duowan.bi.entity.SpinAdRsp;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.NavigationUtils;

import java.util.HashMap;
import java.util.Map;

public class BiWebView extends WebView implements BiUpgradeService.UpgradeListener {
    public Context context;
    private SpinAdRsp spinAdRsp;
    private LoadListener loadListener;
    /**
     * Static, so every instance shares one header map. It is created lazily on the first loadUrl
     * call.
     */
    private static Map<String, String> extraHeaders;
    private String overrideUrl;
    /**
     * Only replaced by non-empty titles from onReceivedTitle, so a page that reports an empty
     * title keeps the previous one.
     */
    public String pageTitle = "";

    public BiWebView(Context context) {
        super(context);
        this.context = context;
    }

    public BiWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public BiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void loadUrl(String url) {
        // Every load goes through here, including reloads from shouldOverrideUrlLoading, so they
        // all send the same headers.
        if (extraHeaders == null) {
            extraHeaders = new HashMap<>();
            extraHeaders.put("", CommonUtils.getClientVersionTag());
        }
        super.loadUrl(url, extraHeaders);
    }

    @Override
    public void onDownloadEnd() {
        // Besides notifying the ad, the finished download's ad response is handed to
        // PackageReceiver's companion.
        if (spinAdRsp != null) {
            spinAdRsp.onDownloadEnd();
            PackageReceiver.Companion.setSpinAdRsp(spinAdRsp);
        }
    }

    @Override
    public void onDownloadStart() {
        if (spinAdRsp != null) {
            spinAdRsp.onDownloadStart();
        }
    }

    @Override
    public void onSendInstallPendingIntent() {
        if (spinAdRsp != null) {
            spinAdRsp.onSendInstallPendingIntent();
        }
    }

    /**
     * onLoadFinished fires only when the host context is a BaseActivity. onLoadError fires for any
     * host.
     */
    public interface LoadListener {
        void onLoadFinished();
        void onLoadError();
    }

    public void setBiWebViewLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setOverrideUrl(String overrideUrl) {
        this.overrideUrl = overrideUrl;
    }

    public void setSpinAdRsp(SpinAdRsp spinAdRsp) {
        this.spinAdRsp = spinAdRsp;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView() {
        // Registered through a static setter on BiUpgradeService, which then delivers the download
        // callbacks below to this view.
        BiUpgradeService.setUpgradeListener(this);
        // Removes bridge objects that some platform WebView versions inject by default, so page
        // scripts cannot call them.
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        WebSettings webSettings = this.getSettings();
        if (webSettings != null) {
            // Catching Throwable means a failing settings call only logs, and setup still goes on
            // to install the clients.
            try {
                webSettings.setDatabaseEnabled(true);
                webSettings.setAllowFileAccess(false);
                // 禁止 file URL 中的 JS 访问其他文件
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    webSettings.setAllowFileAccessFromFileURLs(false);
                    webSettings.setAllowUniversalAccessFromFileURLs(false);
                }
                webSettings.setBuiltInZoomControls(false);// 关闭缩放
                webSettings.setSupportZoom(false);// 关闭缩放
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
                webSettings.setDatabasePath(getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());// 设置数据库路径
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setGeolocationEnabled(true);
                // The existing user agent is kept, and a space plus the client version tag is
                // appended.
                String webSettingsUaStr = webSettings.getUserAgentString() + " ";
                webSettings.setUserAgentString(webSettingsUaStr + CommonUtils.getClientVersionTag());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        setInitialScale(100);// 设置初始化后页面显示百分比
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);// 设置滚动条的风格
        setHorizontalScrollBarEnabled(false);// 去掉横向滚动条

        setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Denies geolocation to every origin (allow false) and asks WebView not to
                // remember the choice (retain false), so each request is refused again.
                if (callback != null)
                    callback.invoke(origin, false, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Focus is requested only when progress reaches 100, meaning the page has fully
                // loaded.
                if (newProgress == 100) {
                    requestFocus();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    pageTitle = title;
                }
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle(getContext().getString(R.string.str_tip)).setMessage(message)
                        .setPositiveButton(getContext().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setNegativeButton(getContext().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });

                // 消费所有按键事件
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    // Consuming every key, including back, stops key presses from dismissing the
                    // dialog without a result.
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });

                // Shows the dialog only for an Activity that is not finishing, because a dialog
                // needs a live window.
                if (context instanceof Activity && !((Activity) context).isFinishing())
                    builder.create().show();
                return true;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
                super.onShowCustomView(view, customViewCallback);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
            }
        });

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (context instanceof Activity) {
                    if (NavigationUtils.openUrl((Activity) context, url))
                        return true;
                }
                if (url != null && url.contains("") && !TextUtils.isEmpty(overrideUrl))
                    url = overrideUrl;
                // Loading through this view's loadUrl attaches the shared headers. Returning true
                // stops WebView from also loading the original request.
                loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The loading indicator is tied to BaseActivity hosts, and onPageFinished
                // dismisses it for the same hosts.
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).showLoadingWithMessage(getContext().getString(R.string.str_loading));
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).dismissLoading();
                    if (loadListener != null)
                        loadListener.onLoadFinished();
                }
                super.onPageFinished(view, url);
            }

            // The request-based overload can also fire for failed subresources, so one page may
            // report several errors. The int-based overload below behaves the same way.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                requestFocus();
                if (loadListener != null)
                    loadListener.onLoadError();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                requestFocus();
                if (loadListener != null)
                    loadListener.onLoadError();
            }
        });

        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                try {
                    // With an ad response set, the file goes to ApkDownloader, using an empty
                    // title when the ad has none. Otherwise the URL is handed to any activity that
                    // can view it.
                    if (spinAdRsp != null) {
                        ApkDownloader.Companion.startDownload(context, url, spinAdRsp.title() == null ? "" : spinAdRsp.title());
                    } else {
                        Uri uri = Uri.parse(url);
                        Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(downloadIntent);
                    }
                } catch (Exception e) {
                    // The toast is shown only on the non-ad path, for example when no activity can
                    // handle the view intent.
                    if (spinAdRsp == null) {
                        ToastHelper.showError(getContext().getString(R.string.str_act_not_found));
                    }
                    e.printStackTrace();
                }
            }
        });
    }
}
