/*
 * Opens or downloads an app given an APK URL. The APK file name comes from the URL's last path
 * segment and also gives a default display name. If the package is installed, or a file with that
 * APK name is already in the upgrade cache, it tries to start a component. Otherwise it shows a
 * toast and starts BiUpgradeService with the name, URL and display name as extras.
 */
package com.duowan.bi.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.duowan.bi.BiUpgradeService;
import com.duowan.bi.view.ToastHelper;

import java.io.File;

public class UpgradeHelper {

    /**
     * 升级
     */
    public static void upgradeApp(Context context, String url) {
        upgradeAppWithAction(context, url, null, null, null);
    }

    /**
     * 启动指定组件
     */
    private static void launchComponent(Context context, String appName, String className, String packageName, String action) {
        try {
            if(context != null && !TextUtils.isEmpty(className) && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(action)) {
                Intent mIntent = new Intent();
                ComponentName mComponentName = new ComponentName(className, packageName);
                mIntent.putExtra("action", action);
                mIntent.setComponent(mComponentName);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mIntent);
            }
        } catch (Exception e) {
            if(appName != null) {
                ToastHelper.showError("请手动打开"+appName+"吧");
            }
        }
    }

    public static void upgradeAppWithPackage(Context context, String url, String appName, String packageName) {
        upgradeAppWithAction(context, url, appName, packageName, null);
    }

    /**
     * Example: ".../dl/Foo.apk" with no appName gives apkName "Foo.apk" and appName "Foo". A name
     * without the ".apk" ending gets it appended, and an empty name becomes appName plus ".apk".
     */
    public static void upgradeAppWithAction(Context context, String url, String appName, String packageName, String action) {
        if(TextUtils.isEmpty(url)) {
            return;
        }
        int index = url.lastIndexOf("/");
        String apkName = url.substring(index + 1);
        if(TextUtils.isEmpty(appName)) {
            appName = apkName.replace(".apk", "");
        }
        if(TextUtils.isEmpty(apkName)) {
            apkName = appName + ".apk";
        } else if(!apkName.endsWith(".apk")) {
            apkName = apkName + ".apk";
        }

        boolean isExist = false;
        // The cache folder is searched only when a package name is given, and a match needs the
        // exact file name.
        if(!TextUtils.isEmpty(packageName)) {
            File apkFolder = CommonUtils.getCacheFile(CommonUtils.CacheFileType.UPGRADE);
            if(apkFolder != null && apkFolder.exists()) {
                File[] fileList = apkFolder.listFiles();
                for(File file : fileList) {
                    if(file != null && file.exists() && apkName.equals(file.getName())) {
                        isExist = true;
                        break;
                    }
                }
            }
        }

        if(isExist || AppUtils.isPackageInstalled(packageName, PackageManager.GET_CONFIGURATIONS)) {
            launchComponent(context, appName, packageName, action, url);
        } else {
            ToastHelper.showText("正在下载" + appName);
            Intent intent = new Intent(context, BiUpgradeService.class);
            intent.putExtra("apkName", apkName);
            intent.putExtra("downLoadUrl", url);
            intent.putExtra("appIconId", 0);
            intent.putExtra("appName", appName);
            context.startService(intent);

        }
    }

}
