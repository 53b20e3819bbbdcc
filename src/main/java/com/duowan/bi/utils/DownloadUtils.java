/*
 * Asks the server whether a newer app build exists and, if so, offers it in a dialog; the confirm
 * button starts BiUpgradeService with the APK name and download address as extras. The optional
 * ErrorCallback hears every outcome through onError: code 0 when no version info came back, and
 * code 1 both when the app is already current and when a newer build is found. Toasts appear only
 * when silent is false. A forced upgrade makes the dialog uncancellable and closes the activity if
 * the user declines. A separate helper opens a link in whichever app handles VIEW intents.
 */
package com.duowan.bi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.duowan.bi.BiUpgradeService;
import com.duowan.bi.entity.ServerVersionInfo;
import com.duowan.bi.net.ErrorCallback;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.ServerVersionRequest;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.wup.CachePolicy;

public class DownloadUtils {
    public static void checkUpgrade(final Activity activity, final Boolean silent, ErrorCallback callback) {
        HttpRequests.newRequest(activity.hashCode() + "", new ServerVersionRequest(silent)).execute(CachePolicy.ONLY_NET, new ResultCallback() {
            @Override
            public void onResult(NetResult netResult) {
                // The response can arrive after the activity is gone, and returning here avoids
                // building a dialog on a destroyed window.
                if (activity.isDestroyed()) return;
                ServerVersionInfo info = netResult.getData(ServerVersionRequest.class);
                if (info == null) {
                    if (callback != null) {
                        callback.onError(0, "获取版本信息失败");
                    }
                    if (!silent) ToastHelper.showError("获取版本信息失败");
                    return;
                }

                //判断版本号
                Integer serverVersion = Integer.parseInt(info.newVersion);
                Integer currentVersion = CommonUtils.getPackageInfo3().versionCode;
                // Build codes are compared as numbers. For example, server 120 against installed
                // 118 goes on to the dialog, while a server value of 118 or lower stops here.
                if (serverVersion <= currentVersion) {
                    if (callback != null) {
                        callback.onError(1, "当前为最新版本");
                    }
                    if (!silent) ToastHelper.showSuccess("当前为最新版本");
                    return;
                }
                if (callback != null) {
                    callback.onError(1, "检测到新版本");
                }

                AlertDialogWrapper alertDialogWrapper = new AlertDialogWrapper(activity)
                        .setTitle("发现新版本")
                        .setMessage(info.info)
                        .setPositiveText("升级")
                        .setNegativeText("取消")
                        .setCanceledOnTouchOutside(info.forceUpgrade != 1)
                        .setCancelable(!(info.forceUpgrade == 1))
                        .setListener((dialog, which) -> {
                            // Here 1 is taken as the upgrade choice, and any other button value
                            // counts as declining.
                            if (which == 1) {
                                Intent intent = new Intent(activity, BiUpgradeService.class);
                                intent.putExtra("apkName", info.versionName + ".apk");
                                intent.putExtra("downLoadUrl", info.downLoadUrl);
                                activity.startService(intent);
                            } else if (info.forceUpgrade == 1) {
                                if (!(activity.isFinishing() || activity.isDestroyed()))
                                    activity.finish();
                            }

                        });
                // Any exception thrown while showing the dialog is swallowed, so the check simply
                // ends with no dialog in that case.
                try {
                    alertDialogWrapper.show();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Any exception from the launch, such as no activity matching the VIEW intent, shows an error
     * toast instead of propagating.
     */
    public static void openUrlInBrowser(Context context, String link) {
        try {
            Intent intent = new Intent().setAction("android.intent.action.VIEW").setData(Uri.parse(link));
            context.startActivity(intent);
        } catch (Exception e) {
            ToastHelper.showError("手机未安装浏览器");
        }
    }
}
