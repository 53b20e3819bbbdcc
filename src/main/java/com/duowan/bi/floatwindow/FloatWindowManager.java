/*
 * Keeps the floating-window switches in preferences and groups static helpers for overlay and
 * usage-access permissions and for sending an image file to another app. The single enum constant
 * reads the enable flag once at construction; setEnable changes only that in-memory value, while
 * the all-apps and per-app switch getters and setters read and write preferences on each call.
 * Permission helpers open system settings screens on API levels that have them and report the
 * current grant, and shareFile sends GIFs through ShareManager and still images through an
 * explicit send intent.
 */
package com.duowan.bi.floatwindow;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.sydero.share.ShareManager;
import com.sydero.share.entity.ShareEntity;
import com.duowan.bi.R;
import com.duowan.bi.utils.FileUriHelper;
import com.duowan.bi.view.ToastHelper;
import com.dralavo.commonutil.android.AndroidUtil;
import com.dralavo.commonutil.util.PreferenceStore;

import java.io.File;
import java.lang.reflect.Method;

public enum FloatWindowManager {
    instance;

    /**
     * Loaded from preferences once; setEnable does not write it back, so a change lasts only for
     * the current process.
     */
    private boolean mEnable = true;

    /**
     * App codes taken by shareFile and shareTo; APP_OTHER gets no explicit component in shareTo.
     */
    public static final int APP_OTHER = 0;
    public static final int APP_WX = 1; // 微信
    public static final int APP_QQ = 2; // QQ

    FloatWindowManager() {
        mEnable = PreferenceStore.getBooleanForRes(R.string.pref_key_float_win_enable, true);
    }

    /**
     * Defaults to true when never set, unlike the per-app switches, which default to false.
     */
    public boolean getAllSwitchState() {
        return PreferenceStore.getBooleanForRes(R.string.pref_key_fw_enable_all, true);
    }

    public boolean getQQSwitchState() {
        return PreferenceStore.getBooleanForRes(R.string.pref_key_fw_enable_qq, false);
    }

    public boolean getWXSwitchState() {
        return PreferenceStore.getBooleanForRes(R.string.pref_key_fw_enable_wx, false);
    }

    public boolean hadShowFloatWinTipsLayout() {
        return PreferenceStore.getBooleanForRes(R.string.pref_key_open_dt_float_win_tips_b, false);
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setAllSwitchState(boolean state) {
        PreferenceStore.putBooleanForRes(R.string.pref_key_fw_enable_all, state);
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public void setQQSwitchState(boolean state) {
        PreferenceStore.putBooleanForRes(R.string.pref_key_fw_enable_qq, state);
    }

    public void setWXSwitchState(boolean state) {
        PreferenceStore.putBooleanForRes(R.string.pref_key_fw_enable_wx, state);
    }

    /**
     * Does nothing below API 23, where the overlay settings action does not exist; the intent
     * opens this app's own entry.
     */
    public static void requestAlertWindowPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        }
    }

    /**
     * Returns true only when the settings screen was started; false below API 23 or when starting
     * it throws.
     */
    public static boolean requestAlertWindowPermissionForResult(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, requestCode);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Only PhoneType.XIAOMI devices on API 23 and above are really checked, through checkOp called
     * by reflection on the app-ops service; any other device or level returns true, and any
     * reflection failure returns false.
     */
    public static boolean checkAlertWindowPermission(Context context) {
        AndroidUtil.PhoneType phoneType = AndroidUtil.getPhoneType();
        if (phoneType == AndroidUtil.PhoneType.XIAOMI) {
            if (Build.VERSION.SDK_INT >= 23) {
                try {
                    Object object = context.getSystemService(Context.APP_OPS_SERVICE);
                    if (object == null) {
                        return false;
                    }
                    Class localClass = object.getClass();
                    Class[] arrayOfClass = new Class[3];
                    arrayOfClass[0] = Integer.TYPE;
                    arrayOfClass[1] = Integer.TYPE;
                    arrayOfClass[2] = String.class;
                    Method method = localClass.getMethod("checkOp", arrayOfClass);
                    if (method == null) {
                        return false;
                    }
                    Integer integer = (Integer) method.invoke(object, 24, Binder.getCallingUid(), context.getPackageName());
                    return integer == AppOpsManager.MODE_ALLOWED;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }

        return true;
    }

    public static void shareFile(Context context, boolean isGif, int app, File file) {
        // GIFs go through ShareManager with platform and target chosen per app, and anything other than
        // APP_WX is treated as QQ. Still images use an explicit intent, and a failure to launch is
        // shown as a toast.
        if (isGif) {
            ShareEntity.Builder builder = new ShareEntity.Builder().setType(3).setImageFile(file);
            if (app == FloatWindowManager.APP_WX) {
                // 微信
                builder.setPlatform(2)
                        .setWxScene(0);
            } else {
                // 默认qq
                builder.setPlatform(1)
                        .setQqTarget(2);
            }

            ShareManager.getInstance().share(context, builder.build(), null);
        } else {
            try {
                shareTo(context, app, file, isGif);
            } catch (Exception e) {
                e.printStackTrace();
                ToastHelper.showError(app == FloatWindowManager.APP_WX ? "启动微信失败" : "启动QQ失败");
            }
        }
    }

    /**
     * APP_QQ and APP_WX pin the receiving component; any other code leaves the send intent for the
     * system to resolve. The Uri comes from FileUriHelper with read permission granted, and
     * NEW_TASK lets a non-activity context start it.
     */
    public static void shareTo(Context context, int app, File file, boolean isGif) {
        Intent intent = new Intent();
        if (app == FloatWindowManager.APP_QQ) {
            intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
        } else if (app == FloatWindowManager.APP_WX) {
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        }
        intent.setAction(Intent.ACTION_SEND);
        intent.setType(isGif ? "image/gif" : "image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = FileUriHelper.getFileUri(context, file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(intent);
    }

    public static void requestTopAppPermission(Activity activity) {
        // Uses a fixed request code of 1.
        requestTopAppPermissionForResult(activity, 1);
    }

    public static void requestTopAppPermissionForResult(Activity activity, int requestCode) {
        // Opens usage-access settings, kept out of history and recents; nothing happens below API
        // 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static boolean checkUsageStatsPermission(Context context) {
        // Above API 19 reads the usage-stats app-op without throwing; any exception, and any older
        // level, counts as granted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            try {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOps.checkOpNoThrow(
                    "android:get_usage_stats", Process.myUid(), context.getPackageName());
                return mode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
        return true;
    }

}
