/*
 * A horizontal progress bar that makes a material download wait until a network is present.
 * checkBeforeDownload has two outcomes. Without a network it posts a tip and leaves the bar as it
 * was. With one it resets the bar to 0 of 100 and shows it, and callers then set the progress.
 */
package com.duowan.bi.tool.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.duowan.bi.R;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.utils.NetUtils;

/**
 * The progress bar of a material whose resources must be downloaded before it can be made (the
 * form's "load" button). checkBeforeDownload() checks the network first: without one it tells the
 * user; with one it shows itself at 0 for the download to fill in.
 */
public class DownLoadSDKMaterialProgressBar extends ProgressBar {

    /** Posts the bar's tips to the user; its owner clears it when the page goes away. */
    public final Handler tipHandler = new Handler(Looper.getMainLooper());

    public DownLoadSDKMaterialProgressBar(Context context) {
        // Both constructors force the horizontal style, so the bar draws a determinate track
        // rather than a spinner.
        super(context, null, android.R.attr.progressBarStyleHorizontal);
    }

    public DownLoadSDKMaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void checkBeforeDownload() {
        if (NetUtils.getNetType() == NetUtils.NetType.NULL) {
            // The toast goes through the main-looper handler, so it is shown on the main thread
            // even when the check runs on another thread.
            tipHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showError(R.string.net_null);
                }
            });
            // Without a network the bar's visibility and progress stay unchanged.
            return;
        }
        // A max of 100 makes progress a percentage, and resetting to 0 clears the value of any
        // earlier download.
        setMax(100);
        setProgress(0);
        setVisibility(VISIBLE);
    }
}
