/*
 * Fires the tracking URLs attached to an ad's first bid. send maps an event name to one of the
 * tracker lists in the bid's ext. sendTrackers fills each URL through buildTrackUrl, issues an
 * asynchronous GET with the app's User-Agent and records a stat event for each URL. buildTrackUrl
 * is also used by ClickRedirector, so placeholder changes affect click redirects too.
 */
package com.duowan.bi.ad.spin

import com.duowan.bi.entity.SpinAdRsp
import com.duowan.bi.entity.SpinAdSeatBid
import com.duowan.bi.statistics.StatFacade
import com.duowan.bi.utils.CommonUtils
import com.dralavo.commonutil.util.LogUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class TrackerSender  {

    companion object {
        /**
         * Each URL gets its own request and its own StatFacade event, so a list of three URLs
         * records the event three times; an empty list sends nothing.
         */
        private fun sendTrackers(spinAdRsp: SpinAdRsp, trackers: ArrayList<String>, logitem: String) {
            if (!trackers.isEmpty()) {
                for (url in trackers) {
                    LogUtil.logDebug(logitem)
                    val targeturl = buildTrackUrl(spinAdRsp, url)
                    val request = Request.Builder()
                        .get()
                        .url(targeturl)
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", CommonUtils.getUserAgent())
                        .build()
                    client.newCall(request).enqueue(TrackerCallback())
                    StatFacade.onEvent(logitem)
                }
            }
        }

        /**
         * One client is shared by all tracker requests, so connections and threads are reused.
         */
        private val client = OkHttpClient()

        /**
         * Only the first seat bid and its first bid are read. An empty bid list, or an event name
         * outside the six cases below, sends nothing.
         */
        fun send(spinAdRsp: SpinAdRsp, trackers: String) {
            val itemSpinAdSeatBid = spinAdRsp.seatbid[0] as SpinAdSeatBid
            if (!itemSpinAdSeatBid.bid.isEmpty()) {
                val item = itemSpinAdSeatBid.bid[0]
                val track = item.ext
                when (trackers) {
                    "SpinAdDownloadEndTrackers" -> {
                        sendTrackers(spinAdRsp, track.downloadendtrackers, "SpinAdDownloadEndTrackers")
                    }
                    "SpinAdDownloadBeginTrackers" -> {
                        sendTrackers(spinAdRsp, track.downloadbegintrackers, "SpinAdDownloadBeginTrackers")
                    }
                    "SpinAdImpTrackers" -> {
                        sendTrackers(spinAdRsp, track.imptrackers, "SpinAdImpTrackers")
                    }
                    "SpinAdClickTrackers" -> {
                        sendTrackers(spinAdRsp, track.clicktrackers, "SpinAdClickTrackers")
                    }
                    "SpinAdInstalledTrackers" -> {
                        sendTrackers(spinAdRsp, track.installedtrackers, "SpinAdInstalledTrackers")
                    }
                    "SpinAdDeepLinkTrackers" -> {
                        sendTrackers(spinAdRsp, track.deeplinktrackers, "SpinAdDeepLinkTrackers")
                    }
                }
            }
        }

        /**
         * 构造上报url
         * //点击时的坐标
         */
        fun buildTrackUrl(spinAdRsp: SpinAdRsp, target: String): String {
            // The placeholders are substituted in order from the ad's stored touch and display
            // values, e.g. with displayWidth 1080 and displayHeight 1920 a query
            // "w=__WIDTH__&h=__HEIGHT__" becomes "w=1080&h=1920". TS and __CLICK_TIME__ each read
            // the clock separately, so the two values can differ slightly.
            var url = target.replace("TS", System.currentTimeMillis().toString())
            url = url.replace("__DOWN_X__", spinAdRsp.onTouchDownX.toString())
            url = url.replace("__DOWN_Y__", spinAdRsp.onTouchDownY.toString())
            url = url.replace("__UP_X__", spinAdRsp.onTouchUpX.toString())
            url = url.replace("__UP_Y__", spinAdRsp.onTouchUpY.toString())
            url = url.replace("__WIDTH__", spinAdRsp.displayWidth.toString())
            url = url.replace("__HEIGHT__", spinAdRsp.displayHeight.toString())
            url = url.replace("__CLICK_TIME__", System.currentTimeMillis().toString())
            // This inserts whatever gdtClickId currently holds, which ClickRedirector sets after a
            // successful click reply.
            url = url.replace("__CLICK_ID__", spinAdRsp.gdtClickId)
            LogUtil.logDebug(
                    "onTouchDownX=" + spinAdRsp.onTouchDownX + ",onTouchDownY=" + spinAdRsp.onTouchDownY +
                            ",onTouchUpX=" + spinAdRsp.onTouchUpX + ",onTouchUpY=" + spinAdRsp.onTouchUpY +
                            ",displayWidth=" + spinAdRsp.displayWidth + ",displayHeight=" + spinAdRsp.displayHeight)
            return url
        }

        /**
         * The callback only logs the response; failures are ignored, so a lost tracker request is
         * not retried.
         */
        class TrackerCallback : Callback {
            override fun onFailure(call: Call, e: IOException) {

            }

            override fun onResponse(call: Call, response: Response) {
                LogUtil.logDebug(response.toString())
            }
        }

    }



}
