/*
 * Holds one parsed ad bid response and turns a click on it into an action: opening a web page or
 * HTML, downloading an APK, following a redirect or launching a deep link. Every reader uses only
 * the first bid of the first seat, and falls back to a default or does nothing when either list is
 * empty. Title, image and HTML come from the bid's ext fields or from JSON parsed out of adm,
 * depending on admt. Creating an instance registers it with BiUpgradeService, whose download and
 * install callbacks then send the matching trackers.
 */
package com.duowan.bi.entity

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.duowan.bi.BiUpgradeService
import com.duowan.bi.BiWebViewActivity
import com.duowan.bi.ad.spin.ApkDownloader
import com.duowan.bi.ad.spin.ClickRedirector
import com.duowan.bi.ad.spin.PackageReceiver
import com.duowan.bi.ad.spin.TrackerSender
import org.json.JSONObject
import java.io.Serializable

class SpinAdRsp : Serializable, BiUpgradeService.UpgradeListener {

    var nbr: Int = 0
    var id: String = ""
    var cur: String = ""
    /**
     * Only index 0 of this list, and index 0 of its bid list, is ever read here; any further seats
     * or bids are ignored.
     */
    var seatbid: ArrayList<SpinAdSeatBid> = ArrayList()

    /**点击位置*/
    var onTouchDownX = -999.0f
    var onTouchDownY = -999.0f
    var onTouchUpX = -999.0f
    var onTouchUpY = -999.0f
    /**展示时宽高*/
    var displayWidth = 0
    var displayHeight = 0
    var gdtClickId = ""

    init {
        // The listener is registered at construction, so download callbacks can arrive for this
        // response even if no click on it has been handled.
        BiUpgradeService.setUpgradeListener(this)
    }

    /**
     * The adct values 1, 2, 9 and 8 are tested first. Only if none match does the method fall
     * back, in order, to admt 4 with a non-empty adm, then native HTML, then an .apk targeturl,
     * then any non-empty targeturl.
     */
    fun onSpinAdRspItemClick(context: Context, instl: Int) {
        try {
            // Sets the display size from the ad type before handling the click; a splash click
            // gives 720 by 1280. An instl value with no branch keeps whatever size was set before,
            // starting at 0 by 0.
            when(instl) {
                INSTL_STREAMER_AD -> {
                    displayWidth = 360
                    displayHeight = 200
                }
                INSTL_SPLASH_AD -> {
                    displayWidth = 720
                    displayHeight = 1280
                }
                INSTL_FEED_AD -> {
                    displayWidth = 360
                    displayHeight = 400
                }
            }
            if (seatbid.isNotEmpty()) {
                val bid = seatbid[0].bid
                if (bid.isNotEmpty()) {
                    val spinAdBidExt = bid[0].ext
                    if (spinAdBidExt.adct == 1) { // 点击时adct: 1 打开web
                        BiWebViewActivity.start(context, title(), spinAdBidExt.targeturl, this)
                    } else if (spinAdBidExt.adct == 2) { // 下载
                        ApkDownloader.startDownload(context, spinAdBidExt.targeturl, title() ?: DEFAULT_APP_NAME)
                    } else if (spinAdBidExt.adct == 9) { // 通过targeturl跳转
                        ClickRedirector.redirect(context, this, spinAdBidExt.targeturl)
                    } else if (spinAdBidExt.adct == 8) { // deeplink
                        if (spinAdBidExt.deeplinkurl.isNotEmpty() && spinAdBidExt.deeplinkurl.endsWith(".apk")) { // 直接下载
                            ApkDownloader.startDownload(context, spinAdBidExt.deeplinkurl, title() ?: DEFAULT_APP_NAME)
                            TrackerSender.send(this,"SpinAdDeepLinkTrackers")
                        } else if (spinAdBidExt.deeplinkurl.isNotEmpty() && spinAdBidExt.deeplinkurl.startsWith("http")) { // 打开url
                            BiWebViewActivity.start(context, title(), spinAdBidExt.deeplinkurl, this)
                            TrackerSender.send(this,"SpinAdDeepLinkTrackers")
                        } else { // 直接在设备上查找deeplink目标定向app，有则跳转，没有就向右走
                            // The deep link is parsed as an intent URI with component and selector
                            // cleared, so resolveActivity matches by the intent's other fields. A
                            // malformed string throws, and the outer catch then skips the click
                            // tracker.
                            val intent = if (spinAdBidExt.deeplinkurl.isNotEmpty()) Intent.parseUri(spinAdBidExt.deeplinkurl, 0).apply { component = null; selector = null } else null
                            if (spinAdBidExt.deeplinkurl.isNotEmpty() && intent?.resolveActivity(context.packageManager) != null) {
                                // The flags are replaced rather than added to, so flags parsed
                                // from the URI are dropped. Action and data are then overwritten
                                // with VIEW and the raw deeplinkurl.
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                intent.action = Intent.ACTION_VIEW
                                intent.data = Uri.parse(spinAdBidExt.deeplinkurl)
                                context.startActivity(intent)
                                TrackerSender.send(this, "SpinAdDeepLinkTrackers")
                            } else if (spinAdBidExt.targeturl.isNotEmpty() && spinAdBidExt.targeturl.endsWith(".apk")) { // 尝试下载targeturl
                                ApkDownloader.startDownload(context, spinAdBidExt.targeturl, title() ?: DEFAULT_APP_NAME)
                            } else if (spinAdBidExt.targeturl.isNotEmpty()) {// 尝试打开targeturl
                                BiWebViewActivity.start(context, title(), spinAdBidExt.targeturl, this)
                            }
                        }
                    } else if (spinAdBidExt.admt == 4 && bid[0].adm.isNotEmpty()){ // admt: 4 打开html原文
                            BiWebViewActivity.startWithHtml(context, title(), null, bid[0].adm)

                    } else if (nativeHtmlText().isNotEmpty()) { // native html原文
                            BiWebViewActivity.startWithHtml(context, title(), null, nativeHtmlText())

                    } else if (spinAdBidExt.targeturl.isNotEmpty() && spinAdBidExt.targeturl.endsWith(".apk")) { // 尝试下载targeturl
                            ApkDownloader.startDownload(context, spinAdBidExt.targeturl, title() ?: DEFAULT_APP_NAME)

                    } else if (assembleClickUrl(spinAdBidExt.targeturl).isNotEmpty()) { // 尝试最后target_url链接
                            BiWebViewActivity.start(context, title(), spinAdBidExt.targeturl, this)
                        }
                    // This is sent whenever a first bid exists, even if no branch above launched
                    // anything. An exception in any branch skips it, because the catch encloses
                    // it.
                    TrackerSender.send(this, "SpinAdClickTrackers")
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun assembleClickUrl(targetUrl: String): String {
        var request = ""
        if (targetUrl.isNotEmpty()) {
            request = targetUrl
            request = request + if (targetUrl.contains("?")) "&" else "?"
            request += "action=interweb"
        }
        return request
    }

    // spin原声广告类型
    private fun nativeHtmlText(): String {
        try {
            if (seatbid.isNotEmpty()) {
                val bid = seatbid[0].bid
                if (bid.isNotEmpty()) {
                    val spinAdBidExt = bid[0].ext
                    if (spinAdBidExt.admt == 1 || spinAdBidExt.admt == 2) { // admt: 1, 2, 用adi
                        return spinAdBidExt.adi
                    } else {
                        if (bid[0].adm.isNotEmpty()) { // 尝试用adm
                            val adJsonObj = JSONObject(bid[0].adm)
                            val nativeJsonObj = adJsonObj.getJSONObject("native")
                            val linkJsonObj = nativeJsonObj.getJSONObject("link")
                            return linkJsonObj.getString("htmlsnippet")
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
        return ""
    }

    /**
     * This is true as soon as there is one seat, even if that seat's bid list is empty.
     */
    fun contentNotEmpty(): Boolean {
        return seatbid.isNotEmpty()
    }

    // 暴露给外部获取ext字段
    fun getSpinAdBidExt(): SpinAdBidExt {
        if (seatbid.isNotEmpty()) {
            val bid = seatbid[0].bid
            if (bid.isNotEmpty()) {
                return bid[0].ext
            }
        }
        return SpinAdBidExt()
    }

    // 根据admt判断，admt：1, 2, 4 用ext.adi，否则拿adm里的数据
    fun imgUrl(): String? {
        try {
            if (seatbid.isNotEmpty()) {
                val bid = seatbid[0].bid
                if (bid.isNotEmpty()) {
                    val spinAdBidExt = bid[0].ext
                    if (spinAdBidExt.admt == 1 || spinAdBidExt.admt == 2 || spinAdBidExt.admt == 4) { // admt: 1, 2, 4用ext
                        return spinAdBidExt.adi
                    } else {
                        if (bid[0].adm.isNotEmpty()) { // 尝试用adm
                            val adJsonObj = JSONObject(bid[0].adm)
                            val nativeJsonObj = adJsonObj.getJSONObject("native")
                            val assetsJsonArray = nativeJsonObj.getJSONArray("assets")
                            if (assetsJsonArray != null && assetsJsonArray.length() > 1) {
                                var imgJsonObj = assetsJsonArray.get(1) as JSONObject
                                return imgJsonObj.getJSONObject("img").getString("url")
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * When the title is read from adm, it is the text in assets[0], but only when assets has more
     * than one entry, so a single-asset adm gives null. A null title makes download calls use
     * DEFAULT_APP_NAME.
     */
    fun title(): String? {
        try {
            if (seatbid.isNotEmpty()) {
                val bid = seatbid[0].bid
                if (bid.isNotEmpty()) {
                    val spinAdBidExt = bid[0].ext
                    if (spinAdBidExt.admt == 1 || spinAdBidExt.admt == 2 || spinAdBidExt.admt == 4) { // admt: 1, 2, 4用ext
                        return spinAdBidExt.adt
                    } else {
                        if (bid[0].adm.isNotEmpty()) { // 尝试用adm
                            val adJsonObj = JSONObject(bid[0].adm)
                            val nativeJsonObj = adJsonObj.getJSONObject("native")
                            val assetsJsonArray = nativeJsonObj.getJSONArray("assets")
                            if (assetsJsonArray != null && assetsJsonArray.length() > 1) {
                                var adjson = assetsJsonArray.get(0) as JSONObject
                                return adjson.getJSONObject("title").getString("text")
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * The tracker is sent only when a first bid exists.
     */
    override fun onDownloadStart() {
        if (seatbid.isNotEmpty()) {
            val bid = seatbid[0].bid
            if (bid.isNotEmpty()) {
                val spinAdBidExt = bid[0].ext
                TrackerSender.send(this, "SpinAdDownloadBeginTrackers")
            }
        }
    }

    override fun onDownloadEnd() {
        if (seatbid.isNotEmpty()) {
            val bid = seatbid[0].bid
            if (bid.isNotEmpty()) {
                val spinAdBidExt = bid[0].ext
                TrackerSender.send(this,"SpinAdDownloadEndTrackers")
            }
        }
        // Install watching starts even when no bid exists; only the end tracker depends on the
        // bid.
        PackageReceiver.watchInstall(this)
    }

    override fun onSendInstallPendingIntent() {
        if (seatbid.isNotEmpty()) {
            val bid = seatbid[0].bid
            if (bid.isNotEmpty()) {
                val spinAdBidExt = bid[0].ext
                TrackerSender.send(this,"SpinAdInstalledTrackers")
            }
        }
    }


    companion object {
        /**
         * The name passed to ApkDownloader when title() returns null.
         */
        const val DEFAULT_APP_NAME = "应用包"

        /**
         * These are the instl values matched in onSpinAdRspItemClick to choose the display size.
         */
        const val INSTL_STREAMER_AD = 0
        const val INSTL_SPLASH_AD = 2
        const val INSTL_FEED_AD = 3
    }
}
