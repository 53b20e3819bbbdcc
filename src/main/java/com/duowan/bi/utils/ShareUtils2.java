/*
 * Both share methods feed one private send. send checks that the file exists and that the target
 * app is installed. It then builds an ACTION_SEND intent fixed to that package, with the file's
 * uri as the stream, and starts it. Every failure ends in a toast rather than an exception.
 */
package com.duowan.bi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.duowan.bi.view.ToastHelper;

import java.io.File;

/**
 * Sharing a made video or GIF to Kuaishou (package com.smile.gifmaker) through the system send
 * intent.
 */
public class ShareUtils2 {

    private static final String KUAISHOU_PACKAGE = "com.smile.gifmaker";

    public static boolean isGifmakerInstalled() {
        return AppUtils.isPackageInstalled(KUAISHOU_PACKAGE, 0);
    }

    public static void shareVideo(Context context, File file) {
        send(context, file, "video/*");
    }

    public static void shareGif(Context context, File file) {
        send(context, file, "image/gif");
    }

    private static void send(Context context, File file, String mimeType) {
        // A null context, a null file and a missing file all show the same file-missing tip.
        if (context == null || file == null || !file.exists()) {
            ToastHelper.showError("文件不存在");
            return;
        }
        if (!isGifmakerInstalled()) {
            ToastHelper.showText("未安装快手");
            return;
        }
        // The uri is built by MediaFileUtils, and the read grant below lets the receiving app open
        // it.
        Uri uri = MediaFileUtils.getFileUri(context, file.getAbsolutePath());
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Setting the package sends the intent straight to that app, with no chooser.
        intent.setPackage(KUAISHOU_PACKAGE);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task, or the
            // system throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // Any launch failure, such as no activity accepting the intent, shows an error toast
            // instead of crashing.
            context.startActivity(intent);
        } catch (Exception e) {
            ToastHelper.showError("分享出错啦！");
        }
    }
}
