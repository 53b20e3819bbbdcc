/*
 * Sends an ad click to the ad's click URL and, when the JSON reply carries a destination link and
 * a click id, stores the id on the ad and passes the link to UpgradeHelper. redirect fills the URL
 * placeholders through TrackerSender.buildTrackUrl and queues an asynchronous GET on a shared
 * OkHttpClient. ClickRedirectCallback then handles the reply on OkHttp's callback thread.
 */
package com.duowan.bi.ad.spin

import android.content.Context
import com.duowan.bi.entity.SpinAdRsp
import com.duowan.bi.utils.CommonUtils
import com.duowan.bi.utils.UpgradeHelper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * 数据上报
 */
class ClickRedirector {

    companion object {
        /**
         * One client serves every redirect, so connections and threads are reused across clicks.
         */
        private val client = OkHttpClient()
        /**
         * 跳转
         */
        fun redirect(context: Context, spinAdRsp: SpinAdRsp, targeturl: String) {
            // Placeholders such as __CLICK_TIME__ are filled from spinAdRsp before the request is
            // built.
            val toUrl = TrackerSender.buildTrackUrl(spinAdRsp, targeturl)
            val builder = Request.Builder()
                .get()
                .url(toUrl)
                .removeHeader("User-Agent")
                .addHeader("User-Agent", CommonUtils.getUserAgent())
            val request = builder.build()
            client.newCall(request).enqueue(ClickRedirectCallback(spinAdRsp, context))
        }

        class ClickRedirectCallback(private val spinAdRsp: SpinAdRsp, private val context: Context) :
                Callback {
            override fun onFailure(call: Call, e: IOException) {

            }

            /**
             * Only a successful reply with ret 0 and both fields present changes state. A failed
             * request is ignored, and missing or malformed JSON makes org.json throw a
             * JSONException, which is caught and dropped.
             */
            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful && response.body() != null) {
                    val string = response.body()!!.string()
                    try {
                        val json = JSONObject(string)
                        val ret = json.getInt("ret")
                        val dataObj = json.getJSONObject("data")
                        if (ret == 0 && dataObj != null) {
                            val dstlink = dataObj.getString("dstlink")
                            val clickid = dataObj.getString("clickid")
                            if (dstlink != null && clickid != null) {
                                // The click id is stored before the link is opened, so tracker
                                // URLs built later from this spinAdRsp carry it in __CLICK_ID__.
                                spinAdRsp.gdtClickId = clickid
                                UpgradeHelper.upgradeApp(context, dstlink)
                            }
                        }
                    } catch (e: JSONException) {
                    }
                }

            }
        }
    }


}
