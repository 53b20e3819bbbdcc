/*
 * Wraps a Dialog that cannot be cancelled and shows a progress bar, a message and a cancel view,
 * sized to the screen width. The constructor inflates and sizes the dialog. showMessage sets the
 * prefix that updateProgress repeats before each percentage, and show and dismiss toggle the
 * dialog.
 */
package com.bi.baseui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bi.baseui.R;

/**
 * 加载显示对话框
 */
public class LoadingDialog2 implements LoadingView {

    private Activity activity;
    // 加载dialog
    private Dialog dialog;
    // 加载进度条
    private ProgressBar progressBar;
    // 当前显示的加载文本
    private CharSequence loadingText;
    // 显示文本
    private TextView messageView;
    // 显示取消
    private View cancelView;

    public LoadingDialog2(Activity activity) {
        this(activity, null);
    }

    public LoadingDialog2(Activity activity, String message) {
        dialog = new Dialog(activity, R.style.com_dialog);
        this.activity = activity;
        dialog.setContentView(R.layout.lanvibex_progress_dialog_layout);
        loadingText = activity.getText(R.string.loading);

        // The width is half the display width in landscape and 80% in portrait; on a
        // 1080-pixel-wide portrait display that is 864 pixels.
        boolean isLand = activity.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;

        DisplayMetrics dm = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (dm.widthPixels * (isLand ? 0.5 : 0.8));

        dialog.getWindow().setAttributes(lp);
        // Back presses and outside touches cannot close the dialog, so the cancel view's listener
        // is the only way for the user to leave it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        cancelView = dialog.findViewById(R.id.progress_cancle);
        messageView = (TextView) dialog.findViewById(R.id.progress_tv);
        progressBar = (ProgressBar) dialog.findViewById(R.id.progress_pb);
    }


    public boolean isShowing() {
        return dialog.isShowing();
    }


    public LoadingDialog2 showMessage(int resId) {
        messageView.setText(resId);
        messageView.setVisibility(View.VISIBLE);
        // The resolved string is kept as the prefix that updateProgress writes before the number.
        loadingText = messageView.getText().toString();
        return this;
    }

    /**
     * 取消dialog回调
     */
    public LoadingDialog2 setCancelListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
        return this;
    }

    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        // The text is the stored loading text followed directly by the number and a percent sign;
        // progress 42 gives the prefix then "42%".
        messageView.setText(String.format("%s%d%s", loadingText, progress, "%"));
    }

    public void show() {
        // Showing is skipped once the activity is finishing, because its window can no longer host
        // a new dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
