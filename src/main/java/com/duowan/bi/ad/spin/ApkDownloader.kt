/*
 * Starts a background download of an ad's APK by showing a toast with the app name and handing the
 * URL and a generated file name to BiUpgradeService.
 */
package com.duowan.bi.ad.spin

import android.content.Context
import android.content.Intent
import com.duowan.bi.BiUpgradeService
import com.duowan.bi.view.ToastHelper

class ApkDownloader  {

    companion object {
        fun startDownload(context: Context, downloadUrl: String, appName: String) {
            // The current time in milliseconds keeps file names distinct, so "Foo" becomes
            // "Foo_<millis>.apk".
            val apkName = appName + "_" + System.currentTimeMillis() + ".apk"
            ToastHelper.showText("正在下载" + appName)
            val intent = Intent(context, BiUpgradeService::class.java)
            intent.putExtra("apkName", apkName)
            intent.putExtra("downLoadUrl", downloadUrl)
            intent.putExtra("appIconId", 0)
            intent.putExtra("appName", appName)
            context.startService(intent)
        }
    }

}
