/*
 * Static helpers that copy an account name to the system clipboard, launch an external chat app
 * through its launcher component, and show a dialog whose one visible button leads to that launch.
 * Every method does nothing when given a null activity.
 */
package com.duowan.bi.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.sydero.share.ShareManager;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.ToastHelper;

public class LinkUtils {

    /**
     * Copies a fixed account string through the clipboard service. A failure toast appears only
     * when the service is missing; a successful copy shows nothing here, and showCopySuccessDialog
     * is the separate step for that.
     */
    public static void copyOfficialAccount(Activity activity) {
        if (activity != null) {
            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                clipboardManager.setText("demo_account");
            } else {
                ToastHelper.showText("微信公众号复制失败");
            }
        }
    }

    /**
     * Checks whether the app is installed through ShareManager first, and otherwise shows an error
     * toast. Any exception from building or starting the explicit launcher intent is caught and
     * also turned into an error toast.
     */
    public static void openWeChat(Activity activity) {
        if (activity != null) {
            if (ShareManager.getInstance().isWeixinInstalled()) {
                try {
                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK makes the launched app start in its own task instead of the
                    // caller's.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    activity.startActivityForResult(intent, 0);
                } catch (Exception e) {
                    ToastHelper.showError("打开微信失败");
                }
            } else {
                ToastHelper.showError("微信未安装");
            }
        }
    }

    /**
     * Builds the notice with the OK button hidden, so the only visible button is the cancel
     * button, relabelled to open the app.
     */
    public static void showCopySuccessDialog(Activity activity) {
        if (activity != null) {
            AlertDialogWrapper dialog = new AlertDialogWrapper(activity);
            dialog.setTitle("微信公众号已复制")
                    .setMessage("欢迎关注Biu神器公众号：demo_account，第一时间通知素材上新！有任何问题可以随时在公众号反馈哟！")
                    .setCancelText("打开微信")
                    .setCancelTextColor(0xff333333)
                    .setOkVisibility(View.GONE);
            dialog.setListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only a which of 0 triggers the launch; the dialog is dismissed on every
                    // click, whether or not the app was launched.
                    if (which == 0) {
                        openWeChat(activity);
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
