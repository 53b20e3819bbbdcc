/*
 * Builds and shows AlertDialogWrapper dialogs at once and returns the shown wrapper so callers can
 * dismiss or adjust it. Most factories differ only in which text setters they call and whether the
 * click listener is the caller's, fixed to finishing the activity, or fixed to opening app
 * settings. The notification variant also reads and updates a stored timestamp, so that prompt
 * appears at most once every five days.
 */
package com.duowan.bi.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.bytedance.bdtracker.RuntimePermissionHelper;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.view.AlertDialogWrapper;
import com.dralavo.commonutil.util.PreferenceStore;

public class DialogUtils {
    /**
     * The listener finishes the activity when the wrapper reports which == 0; a blank button label
     * skips its setter.
     */
    public static AlertDialogWrapper createDialog(final Activity activity, String title, String msg, String negeviteString, String PositiveString) {
        AlertDialogWrapper dialog = new AlertDialogWrapper(activity);
        dialog.setMessage(msg);
        dialog.setTitle(title);

        if (!TextUtils.isEmpty(negeviteString)) {
            dialog.setNegativeText(negeviteString);
        }

        if (!TextUtils.isEmpty(PositiveString)) {
            dialog.setPositiveText(PositiveString);

        }
        // The positive label is grayed even when no positive text was given.
        dialog.setPositiveTextColor(0xFF999999);
        dialog.setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    activity.finish();
                }
            }
        });
        dialog.show();
        return dialog;

    }

    /**
     * 对话框，有监听
     */
    public static AlertDialogWrapper createDialogWithListener(final Activity activity, String title, String msg, String negeviteString, String PositiveString, DialogInterface.OnClickListener listener) {
        // Same as createDialog, but the caller's listener handles every click instead of a fixed
        // finish.
        AlertDialogWrapper dialog = new AlertDialogWrapper(activity);

        dialog.setMessage(msg);
        dialog.setTitle(title);
        if (!TextUtils.isEmpty(negeviteString)) {
            dialog.setNegativeText(negeviteString);
        }
        if (!TextUtils.isEmpty(PositiveString)) {
            dialog.setPositiveText(PositiveString);

        }
        dialog.setPositiveTextColor(0xFF999999);
        dialog.setListener(listener);
        dialog.show();
        return dialog;

    }

    /**
     * 对话框，有监听及按钮内容
     */
    public static AlertDialogWrapper createDialogWithButtons(final Activity activity, String title, String msg, String negeviteString, String PositiveString, DialogInterface.OnClickListener listener) {
        // Uses the wrapper's cancel and ok setters instead of negative and positive, and grays the
        // ok label.
        AlertDialogWrapper dialog = new AlertDialogWrapper(activity);

        dialog.setMessage(msg);
        dialog.setTitle(title);
        if (!TextUtils.isEmpty(negeviteString)) {
            dialog.setCancelText(negeviteString);
        }
        if (!TextUtils.isEmpty(PositiveString)) {
            dialog.setOkText(PositiveString);

        }
        dialog.setOkTextColor(0xFF999999);
        dialog.setListener(listener);
        dialog.show();
        return dialog;

    }

    /**
     * 弹出确定对话框
     */
    public static AlertDialogWrapper createConfirmDialog(final Activity activity, DialogInterface.OnClickListener listener) {
        // A null message makes createReportDialog fall back to its default report prompt.
        return createReportDialog(activity, null, listener);
    }

    /**
     * 弹出确定对话框
     */
    public static AlertDialogWrapper createReportDialog(final Activity activity, String msg, DialogInterface.OnClickListener listener) {
        AlertDialogWrapper dialog = new AlertDialogWrapper(activity);
        // An empty or null msg falls back to the fixed report-confirmation prompt.
        if (TextUtils.isEmpty(msg)) {
            dialog.setMessage("确定举报该动态");
        } else {
            dialog.setMessage(msg);
        }
        // The positive slot carries the cancel label and the negative slot carries the confirm
        // label, so a listener must read which values with that swap in mind.
        dialog.setPositiveText("取消");
        dialog.setNegativeText("确定");
        dialog.setPositiveTextColor(0xFF999999);
        dialog.setListener(listener);
        dialog.show();

        return dialog;

    }
    /**
     * 弹出去系统设置的对话框
     */
    public static AlertDialogWrapper createGoSettingsDialog(final Activity activity, String msg) {
        // No title is set; the positive button reads go to settings and the negative one reads
        // cancel.
        AlertDialogWrapper dialog = new AlertDialogWrapper(activity);
        dialog.setMessage(msg)
                .setPositiveText("去设置")
                .setNegativeText("取消");
        // which == 1 calls RuntimePermissionHelper.openAppSettings with the activity.
        dialog.setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which==1){
                    RuntimePermissionHelper.openAppSettings(activity);
                }
            }
        });
        dialog.show();

        return dialog;

    }

    public static AlertDialogWrapper createStoragePermissionDialog(final Activity activity) {
        /*告知用户没有储存空间权限*/
        AlertDialogWrapper dialog = new AlertDialogWrapper(activity);
        // Same buttons and settings shortcut as createGoSettingsDialog, with a fixed message
        // saying storage access has been turned off.
        dialog.setMessage("您关闭了访问存储空间的权限！去手机设置中修改吧~")
                .setPositiveText("去设置")
                .setNegativeText("取消");
        dialog.setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which==1){
                    RuntimePermissionHelper.openAppSettings(activity);
                }
            }
        });
        dialog.show();

        return dialog;

    }

    public static void showNotificationPermissionDialog(BaseActivity activity, String text, boolean needFinish) {
        // A null or destroyed activity returns at once, without finishing even when needFinish is
        // set.
        if( null == activity || activity.isDestroyed() ){
            return;
        }
        boolean needShowPermissionDialog = !NotificationPermissionUtil.isNotificationEnabled(activity);
        if( needShowPermissionDialog ){
            // With no stored time the default 0 makes the gap huge, so the first check always
            // passes; a prompt shown three days ago is skipped because 3 days is under the 5-day
            // interval.
            long lastTime = PreferenceStore.getLongForRes(R.string.pref_key_notification_permission, 0L);
            //>=5天才接着提示
            needShowPermissionDialog = (System.currentTimeMillis() - lastTime) >= 5 * AlarmManager.INTERVAL_DAY;
        }
        // When no dialog is needed, needFinish still finishes the activity here, just as a button
        // press would.
        if( !needShowPermissionDialog ){
            if( needFinish ){
                activity.finish();
            }
            return;
        }
        AlertDialogWrapper dialog = new AlertDialogWrapper(activity);
        dialog.setMessage(text);
        dialog.setCancelTextRes(R.string.notification_tips_disallow);
        dialog.setOkTextResId(R.string.notification_tips_go_to_setting);
        dialog.setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Every button dismisses the dialog, only which == 1 opens app settings, and
                // needFinish finishes the activity after either choice.
                dialog.dismiss();
                if(which==1){
                    RuntimePermissionHelper.openAppSettings(activity);
                }
                if( needFinish ){
                    activity.finish();
                }
            }
        });
        // The timestamp is saved right after showing, so the 5-day wait counts from display and
        // not from the user's answer.
        dialog.show();
        //显示记录一下
        PreferenceStore.putLongForRes(R.string.pref_key_notification_permission,System.currentTimeMillis());
    }

}
