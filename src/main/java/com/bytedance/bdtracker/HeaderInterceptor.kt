/*
 * Adds a fixed set of device, user and app headers to every outgoing OkHttp request by rebuilding
 * the request before passing it down the chain. Each value is read fresh on every call from helper
 * objects and preferences, so a change applies to the next request. A shared companion string
 * holds server strategies as JSON. In debuggable builds with a preference flag set, intercept
 * rewrites that string and sends it as an extra header.
 */
package com.bytedance.bdtracker

import com.bi.basesdk.http.HttpParamHelper
import com.duowan.bi.model.UserModel
import com.dralavo.commonutil.system.RuntimeContext
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.CommonUtils
import com.yy.mobile.util.DeviceUtils
import com.yy.mobile.util.TelephonyUtils
import com.yy.mobile.util.pref.CommonPref
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import tv.athena.klog.api.KLog

class HeaderInterceptor : Interceptor {
    companion object {
        private var abTest: String = ""

        var serverStrategies: String = ""

        /**
         * Replaces the stored strategies rather than merging into them. For example,
         * {localResourceBack=1} becomes {"localResourceBack":"1"}, and an empty map gives {}.
         */
        fun updateServerStrategies(map: Map<String, String>) {
            val serverStrategiesJson = JSONObject()
            for ((key, value) in map) {
                serverStrategiesJson.put(key, value)
            }
            serverStrategies = serverStrategiesJson.toString()
            KLog.log("BaseHeaderParamsInterceptor", "setServerStrategies serverStrategies =$serverStrategies")
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var ori: Request = chain.request()
        val request = ori.newBuilder()
        // Each addHeader(...) call adds one header to the rebuilt request; the original request is left
        // unchanged.
        request.addHeader("X-machine", DeviceUtils.getSystemModel())
        request.addHeader("X-version", HttpParamHelper.getVersion())
        request.addHeader("X-hdid", HttpParamHelper.getHdid())
        request.addHeader("X-country", HttpParamHelper.getCountry())
        request.addHeader("X-server-country", "US")
        request.addHeader("X-language", HttpParamHelper.getLanguage())
        request.addHeader("X-uid", UserModel.getUid().toString())
        request.addHeader("X-traceid", CommonUtils.getCommonTraceId())
        request.addHeader("X-ab-test", abTest)
        request.addHeader("X-sim-country", TelephonyUtils.getSimCountry(RuntimeContext.getContext()))

        // The test-only and environment headers are added only when their flags hold, so requests
        // made without those flags do not carry them.
        if (CommonPref.instance().getBoolean("header_testonly", false)) {
            request.addHeader("X-testonly", "true")
        }
        if(CommonUtils.isEnvProductPre()) {
            request.addHeader("X-env", CommonUtils.getServerEnv())
        }
        val basicConfig = BasicConfig.getInstance()
        if (basicConfig.isDebuggable) {
            //增加 X-Server-Strategies 头部-测试时使用
            if (CommonPref.instance().getBoolean("foreign_resource", false)) {
                    val  imap = HashMap<String, String>()
                    imap.put("localResourceBack", "1")
                    updateServerStrategies(imap)
                request.addHeader("X-Server-Strategies", serverStrategies)
            }
        }

        // Only the rebuilt request goes on. addHeader appends, so headers added here sit alongside
        // any headers the caller had already set.
        return chain.proceed(request.build())
    }
}
