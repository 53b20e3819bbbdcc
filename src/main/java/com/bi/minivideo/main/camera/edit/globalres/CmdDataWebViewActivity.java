/*
 * start() puts the bundle in the Intent, and onCreate reads it back. If the bundle or its url is
 * missing, the activity closes at once; otherwise it loads the url in a WebView with JavaScript
 * enabled and the DataBridge attached. When the page calls onWebData, saveData turns the text into
 * bytes and writes them in the cache folder for that bundle's id. The file is then posted, and the
 * activity finishes whether or not the save worked.
 */
package com.bi.minivideo.main.camera.edit.globalres;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.minivideo.main.camera.record.lua.uitemplate.WebCMD;
import com.bytedance.bdtracker.Sly;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Shows the web page of a CmdDataBundle. The page hands its data back through the JavaScript
 * object "cmdData" (cmdData.onWebData(text)); the data is saved as a file of the command's type
 * (base64 for images, effects and lua, plain UTF-8 for text), posted as a CmdDataFile, and the page
 * closes.
 */
public class CmdDataWebViewActivity extends BaseActivity {

    private static final String TAG = "CmdDataWebViewActivity";
    private static final String EXTRA_BUNDLE = "cmd_data_bundle";

    private CmdDataBundle bundle;
    private WebView webView;

    public static void start(BaseActivity activity, CmdDataBundle bundle) {
        Intent intent = new Intent(activity, CmdDataWebViewActivity.class);
        intent.putExtra(EXTRA_BUNDLE, bundle);
        activity.startActivity(intent);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = (CmdDataBundle) getIntent().getSerializableExtra(EXTRA_BUNDLE);
        if (bundle == null || bundle.mUrl == null) {
            finish();
            return;
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links load inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new DataBridge(), "cmdData");
        setContentView(webView);
        webView.loadUrl(bundle.mUrl);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private File saveData(String data) throws IOException {
        WebCMD cmd = bundle.mCmd;
        // With no command, the data is treated as text and saved as web_data.txt.
        String fileType = cmd == null ? WebCMD.FILE_TYPE_TEXT : cmd.getFileType();
        String name = cmd == null ? "web_data.txt" : cmd.getEffectTypeFileName();
        // Text commands keep the string's UTF-8 bytes; any other type is base64-decoded, and
        // malformed base64 throws IllegalArgumentException, which onWebData catches.
        byte[] bytes = WebCMD.FILE_TYPE_TEXT.equalsIgnoreCase(fileType)
                ? data.getBytes(StandardCharsets.UTF_8)
                : Base64.decode(data, Base64.DEFAULT);
        // Each request gets its own folder named by its id, e.g. cache/cmd_data/7, so two requests
        // whose commands name the same file do not overwrite each other.
        File dir = new File(getCacheDir(), "cmd_data/" + bundle.mId);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not make " + dir);
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private class DataBridge {
        /**
         * JavaScript interface methods are called on a WebView background thread, not on the main
         * thread.
         */
        @JavascriptInterface
        public void onWebData(String data) {
            if (data == null) {
                return;
            }
            try {
                File file = saveData(data);
                Sly.Companion.postMessage(new CmdDataFile(bundle, file));
            } catch (IOException | IllegalArgumentException e) {
                MLog.error(TAG, "save web data failed: " + e);
            }
            // finish must run on the main thread, and it runs after both success and failure, so
            // the page never stays open once data has arrived.
            runOnUiThread(CmdDataWebViewActivity.this::finish);
        }
    }
}
