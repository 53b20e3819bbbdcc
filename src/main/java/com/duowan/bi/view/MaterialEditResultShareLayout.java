/*
 * A horizontal row of share buttons for one media file. The constructor inflates the layout, wires
 * all six buttons to this view's onClick, and disables those whose target package is not
 * installed. setPath stores the file path that onClick later hands to the share helper matching
 * the tapped button's id, so it must be called before any tap. The moments button only shows a
 * confirm dialog that launches the target app. The other button builds an ACTION_SEND intent and
 * passes it, with the four packages that already have their own buttons, to ShareIntentHelper.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.Toast;

import com.bytedance.bdtracker.ShareIntentHelper;
import com.duowan.bi.R;
import com.duowan.bi.statistics.StatFacade;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.MediaFileUtils;
import com.duowan.bi.utils.ShareUtils;
import com.duowan.bi.utils.ShareUtils2;
import com.dralavo.commonutil.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;

public class MaterialEditResultShareLayout extends HorizontalScrollView implements View.OnClickListener {
    /**
     * File path to share. It stays null until setPath is called, and most branches of onClick wrap
     * it in new File, which throws NullPointerException on null.
     */
    private String path;
    private View wxButton;
    private View qqButton;
    private View tiktokButton;
    private View kuaishouButton;
    private View wxCircleButton;
    private View otherButton;

    public MaterialEditResultShareLayout(Context context) {
        this(context, null);
    }

    public MaterialEditResultShareLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialEditResultShareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates into this view itself, so the findViewById calls below search the inflated
        // children.
        inflate(context, R.layout.material_edit_result_share_layout, this);

        wxButton = findViewById(com.sowyew.quwei.R.id.share_wx_iv);
        qqButton = findViewById(com.sowyew.quwei.R.id.share_qq_iv);
        tiktokButton = findViewById(R.id.share_tiktok_iv);
        kuaishouButton = findViewById(R.id.share_ks_iv);
        wxCircleButton = findViewById(com.sowyew.quwei.R.id.share_wx_circle_iv);
        otherButton = findViewById(R.id.share_other_iv);

        wxButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        tiktokButton.setOnClickListener(this);
        kuaishouButton.setOnClickListener(this);
        wxCircleButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);

        // Runs last so the buttons are already found. Disabled buttons keep their listeners, but a
        // disabled view does not deliver clicks.
        checkInstalledApps();
    }

    /**
     * Checks each target package only once, at construction. One missing package disables both
     * buttons that use it, and otherButton is never disabled here.
     */
    private void checkInstalledApps() {
        if (!AppUtils.isPackageInstalled("com.tencent.mm", 16384)) {
            wxButton.setEnabled(false);
            wxCircleButton.setEnabled(false);
        }
        if (!AppUtils.isPackageInstalled("com.tencent.mobileqq", 16384)) {
            qqButton.setEnabled(false);
        }
        if (!AppUtils.isPackageInstalled("com.ss.android.ugc.aweme", 16384)) {
            tiktokButton.setEnabled(false);
        }
        if (!AppUtils.isPackageInstalled("com.smile.gifmaker", 16384)) {
            kuaishouButton.setEnabled(false);
        }
    }

    /**
     * Logs the tap, then asks the user to confirm before opening the app. No file is passed, so
     * the user attaches the video inside that app.
     */
    private void shareToWechatMoments() {
        StatFacade.onEventValue("MaterialLocalVideoResultShareBtnClick", "微信朋友圈");
        AlertDialogWrapper dialog = new AlertDialogWrapper(AppUtils.getActivity(getContext()));
        dialog.setMessage("已保存视频到相册\n请到朋友圈上传视频来分享哦！");
        dialog.setOkText("去微信分享");
        dialog.setCancelText("取消");
        dialog.setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 1 is the confirm button of the dialog
                if (which == 1) {
                    try {
                        PackageManager packageManager = getContext().getPackageManager();
                        // getLaunchIntentForPackage returns null when the package has no launch
                        // activity, so startActivity then fails and the catch shows the
                        // manual-share toast instead.
                        Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getContext(), "请手动打开朋友圈进行分享", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Any other dialog button only closes the dialog.
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // An id not listed here falls through with no action.
        switch (v.getId()) {
            case com.sowyew.quwei.R.id.share_wx_iv:
                ShareUtils.shareVideoToApp(getContext(), new File(path), "com.tencent.mm");
                break;
            case com.sowyew.quwei.R.id.share_qq_iv:
                ShareUtils.shareVideoToApp(getContext(), new File(path), "com.tencent.mobileqq");
                break;
            case R.id.share_tiktok_iv:
                // This helper takes the raw path string rather than a File.
                ShareUtils.shareVideoToDouyin(getContext(), path);
                break;
            case R.id.share_ks_iv:
                ShareUtils2.shareVideo(getContext(), new File(path));
                break;
            case com.sowyew.quwei.R.id.share_wx_circle_iv:
                shareToWechatMoments();
                break;
            case R.id.share_other_iv:
                shareToOtherApps(path);
                break;
        }
    }

    public void setPath(String path) {
        this.path = path;
    }

    protected void shareToOtherApps(String filePath) {
        if(getContext() == null) {
            return;
        }
        ArrayList<String> filter = new ArrayList<>();
        filter.add("com.tencent.mm");
        filter.add("com.tencent.mobileqq");
        filter.add("com.ss.android.ugc.aweme");
        filter.add("com.smile.gifmaker");

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        if (StorageUtils.isImage(filePath)) {
            shareIntent.setType("image/*");
        } else {
            shareIntent.setType("video/mp4");
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, MediaFileUtils.getFileUri(getContext(), filePath));
        // setFlags replaces any existing flags. The read grant lets the receiving app open the
        // stream URI, and NEW_TASK allows starting from a non-activity context.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ShareIntentHelper.share(getContext(), shareIntent, filter);
    }
}
