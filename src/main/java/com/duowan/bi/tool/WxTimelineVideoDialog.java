/*
 * Asks before sharing a video to the WeChat timeline, then hands it off. setVideo stores the files
 * and cover URL. show() opens the dialog, or posts at once when the stored preference says not to
 * ask. The post button posts and dismisses, the tips text toggles that preference, and the close
 * icon dismisses.
 */
package com.duowan.bi.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.view.ToastHelper;
import com.dralavo.commonutil.util.PreferenceStore;

import java.io.File;

public class WxTimelineVideoDialog implements View.OnClickListener {

    private Activity activity;
    private Dialog dialog;

    private ImageView closeView;
    private TextView tipsCheckBox;
    private Button postButton;
    private File videoFile;
    private File coverFile;
    private String coverUrl;

    public WxTimelineVideoDialog(Activity activity) {
        this.activity = activity;

        dialog = new Dialog(activity);
        // The no-title feature is requested before setContentView, since Android requires window
        // features to be set before content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.post_wx_timeline_video_dialog);

        DisplayMetrics dm = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog takes 80% of the display width, e.g. 864px on a 1080px-wide screen.
        params.width = (int) (dm.widthPixels * 0.8);
        dialog.getWindow().setAttributes(params);

        closeView = (ImageView) dialog.findViewById(R.id.close_iv);
        closeView.setOnClickListener(this);

        tipsCheckBox = (TextView) dialog.findViewById(R.id.wx_timeline_video_tips_check_tv);
        tipsCheckBox.setOnClickListener(this);

        postButton = (Button) dialog.findViewById(R.id.dialog_post_wx_timeline_video_btn);
        postButton.setOnClickListener(this);
    }

    private void postVideo() {
        // Inside WxTimeLineVideoActivity, a file over 1024576 bytes only shows a toast. Elsewhere,
        // that case opens that activity with the video path and cover URL as extras.
        if (activity instanceof WxTimeLineVideoActivity) {
            // A file of at most 1024576 bytes goes to WxTimelineVideoMonitor with its cover before
            // WeChat is opened.
            if (videoFile != null && videoFile.length() <= 1024576L) {
                WxTimelineVideoMonitor.getInstance().start(videoFile, coverFile);
                MaterialEditVideoResultActivity.openWeChat(activity);
            } else {
                ToastHelper.showText("视频文件大于1M");
            }
        } else {
            if (videoFile != null && videoFile.length() <= 1024576L) {
                WxTimelineVideoMonitor.getInstance().start(videoFile, coverFile);
                MaterialEditVideoResultActivity.openWeChat(activity);
            } else {
                Intent intent = new Intent(activity, WxTimeLineVideoActivity.class);
                intent.putExtra("video_file_path", videoFile.getAbsolutePath());
                intent.putExtra("video_cover_url", coverUrl);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Must be called before show(), since postVideo reads these fields.
     */
    public void setVideo(File videoFile, File coverFile, String coverUrl) {
        this.videoFile = videoFile;
        this.coverFile = coverFile;
        this.coverUrl = coverUrl;
    }

    @Override
    public void onClick(View view) {

        if (view == postButton) {
            postVideo();
            dialog.dismiss();
        } else if (view == tipsCheckBox) {

            // The preference defaults to true, so the dialog keeps showing until the box is
            // ticked. Each click flips the stored value and the check icon together.
            if (PreferenceStore.getBoolean("key_show_post_wx_timeline_video_usage_dialog", true)) {
                //勾选"不再提示"
                PreferenceStore.putBoolean2("key_show_post_wx_timeline_video_usage_dialog", false);

                tipsCheckBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checked_icon, 0, 0, 0);
            } else {
                // 取消勾选"不再提示"
                PreferenceStore.putBoolean2("key_show_post_wx_timeline_video_usage_dialog", true);
                tipsCheckBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.uncheck_icon, 0, 0, 0);
            }

        } else if (view == closeView) {
            dialog.dismiss();
        }
    }

    public void show(){
        if (PreferenceStore.getBoolean("key_show_post_wx_timeline_video_usage_dialog", true)) {
            dialog.show();
        } else {
            postVideo();
        }
    }
}
