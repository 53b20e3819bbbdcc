/*
 * OkHttp interceptor that copies each outgoing request and adds the common headers built by
 * getHeaders: app version and id, device model and OS, country, language, network type, trace id,
 * server environment and time zone. The time-zone id and short alias are computed on first use and
 * cached in fields, so a later change of the default time zone is not picked up. Only the
 * time-zone values are URL-encoded when they hold control or non-ASCII characters, while a version
 * like that is replaced instead.
 */
package com.bytedance.bdtracker

import com.bi.basesdk.http.HttpParamHelper
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.CommonUtils
import com.yy.mobile.util.DeviceUtils
import com.yy.mobile.util.NetworkUtils
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.TimeZone

/**
 * 获取一些公共header
 */
class CommonHeaderInterceptor : Interceptor {
    private var timeZoneName: String? = null
    private var timeZoneId: String? = null

    private fun getTimeZoneAlias(): String {
        if (timeZoneName == null) {
            // Short display name with the daylight flag set. For example "GMT+08:00" has its colon
            // at index 6 and is cut to "GMT+08"; a colon at index 0 leaves the name whole.
            timeZoneName = TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT)
            val index = timeZoneName!!.indexOf(":")
            if (index > 0) {
                timeZoneName = timeZoneName!!.substring(0, index)
            }
            timeZoneName = encodeIfNeeded(timeZoneName)
        }
        return timeZoneName.toString()
    }

    private fun getTimeZoneId(): String {
        if (timeZoneId == null) {
            val timeZone = TimeZone.getDefault()
            timeZoneId = encodeIfNeeded(timeZone.id)
        }
        return timeZoneId as String
    }

    fun getHeaders(): Map<String, String> {
        var version = HttpParamHelper.getAppVersion()
        // A null version, or one with control or non-ASCII characters, becomes "0.0.0"; the !!
        // below relies on this, since isPlainAscii returns false for null.
        if (!isPlainAscii(version)) {
            version = "0.0.0"
        }
        return mutableMapOf<String, String>().apply {
            put("compAppid", "biuand")
            put("stype", "1")
            put("version", version!!)
            put("hdid", HttpParamHelper.getHiidoId())
            put("machine", DeviceUtils.getSystemModel())
            put("osVersion", DeviceUtils.getSystemVersion())
            put("country", HttpParamHelper.getCountry())
            put("X-country", HttpParamHelper.getSysCountry())
            put("language", DeviceUtils.getSystemLanguage())
            put("netType", NetworkUtils.getNetworkType(BasicConfig.getInstance().appContext).toString())
            put("traceid", CommonUtils.getCommonTraceId())
            put("X-Server-Env", CommonUtils.getServerEnv())
            put("timeZone", getTimeZoneId())
            put("timeZoneAlias", getTimeZoneAlias())
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // newBuilder keeps the existing headers and addHeader appends, so a header the request
        // already carries gets a second value instead of being replaced.
        val builder: Request.Builder = request.newBuilder().method(request.method(), request.body())
        val headers = getHeaders().map { it.key to it.value }
        headers.forEach {
            builder.addHeader(it.first, it.second)
        }
        return chain.proceed(builder.build())
    }

    /**
     * null 返回 "null"；含控制字符或非 ASCII 字符时做 URL 编码
     */
    private fun encodeIfNeeded(value: String?): String {
        if (value == null) {
            return "null"
        }
        if (isPlainAscii(value)) {
            return value
        }
        return try {
            // When encoding happens, every non-ASCII character becomes percent-encoded UTF-8
            // bytes, and any space also turns into "+".
            URLEncoder.encode(value, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            ""
        }
    }

    /**
     * 是否只包含 \t 和可打印的 ASCII 字符，null 返回 false
     */
    private fun isPlainAscii(value: String?): Boolean {
        value ?: return false
        value.forEach {
            // Tab (code 9) is the only control character allowed. DEL (127) and above fail, so "é"
            // (233) returns false.
            if ((it <= 31.toChar() && it.toInt() != '\t'.toInt()) || it >= 127.toChar()) {
                return false
            }
        }
        return true
    }

    companion object
}
