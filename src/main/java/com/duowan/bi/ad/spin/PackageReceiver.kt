/*
 * Reports the install of an advertised app. watchInstall stores the ad in shared companion state
 * and, once, registers a receiver for package-added broadcasts on the application context.
 * onReceive compares each added package with the bundle of the stored ad's first bid and sends its
 * installed trackers on a match. Only the latest ad is kept, so a later watchInstall replaces the
 * one being checked.
 */
package com.duowan.bi.ad.spin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.duowan.bi.entity.SpinAdRsp
import com.duowan.bi.entity.SpinAdSeatBid
import com.dralavo.commonutil.util.LogUtil
import tv.athena.util.RuntimeInfo

/**
 * 监听应用安装，匹配广告包名后上报安装
 */
class PackageReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Shared by all receiver instances and replaced by each setSpinAdRsp call.
         */
        private var spinAdRsp = SpinAdRsp()
        /**
         * Guards registration so repeated watchInstall calls add only one receiver; nothing here
         * resets it, so that receiver stays registered.
         */
        private var watching = false

        fun setSpinAdRsp(rsp: SpinAdRsp) {
            PackageReceiver.spinAdRsp = rsp
        }

        /**
         * Called when the ad's app has been downloaded: keeps the ad and, the first time, registers
         * the receiver for added packages, so the install of that app is reported.
         */
        fun watchInstall(rsp: SpinAdRsp) {
            setSpinAdRsp(rsp)
            if (!watching) {
                val filter = IntentFilter(Intent.ACTION_PACKAGE_ADDED)
                filter.addDataScheme("package")
                RuntimeInfo.sAppContext.registerReceiver(PackageReceiver(), filter)
                watching = true
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // For package broadcasts the data URI has the form package:com.example.app, so the
        // scheme-specific part is the package name.
        val packgeName = intent?.data?.schemeSpecificPart
        when (intent?.action) {
            Intent.ACTION_PACKAGE_ADDED -> {
                LogUtil.logDebug("$bundle2,$packgeName")
                if (bundle2 == packgeName) {
                    TrackerSender.send(spinAdRsp, "SpinAdInstalledTrackers")
                }
            }
            Intent.ACTION_PACKAGE_REMOVED -> {

            }
            Intent.ACTION_PACKAGE_REPLACED -> {

            }
        }
    }

    /**
     * Bundle of the first bid in the first seat bid; it returns an empty string when either list
     * is empty.
     */
    private val bundle2: String
        get() {
            if (!spinAdRsp.seatbid.isEmpty()) {
                val itemSpinAd = spinAdRsp.seatbid[0] as SpinAdSeatBid
                if (!itemSpinAd.bid.isEmpty()) {
                    val item = itemSpinAd.bid[0]
                    return item.bundle
                }
            }
            return ""
        }
}
