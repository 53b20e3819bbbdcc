/*
 * shareImage and shareVideo differ only in the MIME type they pass to share. share checks its
 * inputs and that the app is installed, then sends one ACTION_SEND intent to that package only.
 * Every failure shows an error toast instead of throwing, except bad input, which simply returns.
 */
package com.bytedance.bdtracker;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.ShareUtils;
import com.duowan.bi.view.ToastHelper;

import java.io.File;

/**
 * Shares a made picture (shareImage) or video (shareVideo) to Douyin, with the material's Douyin topic as the text.
 * Douyin must be installed; otherwise the user is told.
 */
public class DouyinShare {
    /**
     * The package the share intent is restricted to, and the one checked for installation.
     */
    private static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";

    public static void shareImage(Context context, String imagePath, String topic) {
        share(context, imagePath, topic, "image/*");
    }

    public static void shareVideo(Context context, String videoPath, String topic) {
        share(context, videoPath, topic, "video/*");
    }

    private static void share(Context context, String path, String topic, String mimeType) {
        // A null context or an empty path returns without showing anything to the user.
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        // When the package is not installed, an error toast is shown and no intent is sent.
        if (!AppUtils.isPackageInstalled(DOUYIN_PACKAGE, 0)) {
            ToastHelper.showError("抖音未安装");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // setPackage sends the intent straight to that app, with no chooser.
        intent.setPackage(DOUYIN_PACKAGE);
        intent.setType(mimeType);
        // ShareUtils turns the file into a URI that can be shared, and the read-permission flag
        // below lets the receiving app open it.
        intent.putExtra(Intent.EXTRA_STREAM, ShareUtils.getShareUri(context, new File(path)));
        if (!TextUtils.isEmpty(topic)) {
            // The topic is sent with a leading "#", so "cat" becomes "#cat". An empty topic sends
            // no text.
            intent.putExtra(Intent.EXTRA_TEXT, "#" + topic);
        }
        // NEW_TASK lets the share start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.showError("抖音版本太低，请更新抖音版本");
        }
    }
}
