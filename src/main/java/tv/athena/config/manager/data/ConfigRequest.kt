/*
 * Gathers the parameters for one config request. They are the fields the caller sets plus app and
 * device details read when the object is constructed, and toParamMap flattens them into a string
 * map. Values such as the network type are therefore those at construction time, not at send time.
 */
package tv.athena.config.manager.data

import android.os.Build
import tv.athena.config.manager.AppConfig
import tv.athena.util.ChannelUtils
import tv.athena.util.RuntimeInfo
import tv.athena.util.NetworkUtils
import tv.athena.util.VersionUtils

class ConfigRequest(
    var bssCode: String = AppConfig.bssCode,
    var bssVersion: Long = 0,
    var bssMode: String = "all",
    var extendInfo: String? = "",
    var extraParams: Map<String, String>? = null
) {

    /**
     * Each of these fields requires RuntimeInfo to hold a context when the request is built,
     * otherwise the !! throws.
     */
    private var version: String = VersionUtils.getLocalVersion(RuntimeInfo.sAppContext!!).getVersionName()
    /**
     * The platform name is fixed, and only an extraParams entry can change it.
     */
    private var client: String = "android"
    private var osVersion: String = Build.VERSION.RELEASE
    private var market: String = ChannelUtils.getChannel(RuntimeInfo.sAppContext!!)
    private var net: String = NetworkUtils.getNetworkType(RuntimeInfo.sAppContext!!)
    private var isp: String = NetworkUtils.getOperatorName(RuntimeInfo.sAppContext!!)
    private var model: String = Build.MODEL

    fun toParamMap(): Map<String, String> {
        val paramMap = mutableMapOf<String, String>()

        // An extraParams entry with one of these ten names replaces the computed value. Any other
        // extraParams keys are not copied. For example, {"net":"wifi","foo":"x"} sets net to wifi
        // and adds no foo.
        paramMap["bssCode"] = extraParams?.get("bssCode") ?: bssCode
        // The numeric version is sent as its decimal string, so 12L becomes "12".
        paramMap["bssVersion"] = extraParams?.get("bssVersion") ?: bssVersion.toString()
        paramMap["bssMode"] = extraParams?.get("bssMode") ?: bssMode
        paramMap["version"] = extraParams?.get("version") ?: version
        paramMap["client"] = extraParams?.get("client") ?: client
        paramMap["osVersion"] = extraParams?.get("osVersion") ?: osVersion
        paramMap["market"] = extraParams?.get("market") ?: market
        paramMap["net"] = extraParams?.get("net") ?: net
        paramMap["isp"] = extraParams?.get("isp") ?: isp
        paramMap["model"] = extraParams?.get("model") ?: model

        return paramMap
    }
}
