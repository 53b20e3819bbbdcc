/*
 * Tracks the active network and the SIM carrier for callers that need a connection check or a type
 * label. The first use of the object registers a connectivity broadcast receiver. Each broadcast
 * refreshes the cached NetworkInfo, and while the network is unavailable a coroutine polls again
 * with growing delays. getNetworkTypeCode, getNetworkType and isNetworkAvailable read that cache
 * through getCachedNetworkInfo, which refetches when it is empty or stale. isNetworkConnected
 * always queries ConnectivityManager directly.
 */
package tv.athena.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import android.util.Log
import androidx.annotation.RequiresPermission
import tv.athena.klog.api.KLog
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.delay
import kotlinx.coroutines.experimental.launch

/**
 * Network util class
 *
 */
object NetworkUtils {

    private const val TAG = "NetworkUtils"

    @Volatile
    private var activeNetworkInfo: NetworkInfo? = null
    /**
     * Kept so the next connectivity change can cancel the pending retry coroutine.
     */
    private var netConnectJob: Job? = null
    @Volatile
    private var simOperator: String? = null

    /**
     * Runs on first access to NetworkUtils, registering the receiver with the context held in
     * RuntimeInfo.sAppContext.
     */
    init {
        registerNetWorkReceiver(RuntimeInfo.sAppContext)
    }

    /**
     * Returns null when context is null or the lookup throws; the throwable is logged, not
     * rethrown.
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    private fun safeGetNetworkInfo(context: Context?): NetworkInfo? {
        if (context != null) {
            try {
                return (context.applicationContext.getSystemService(
                    Context.CONNECTIVITY_SERVICE
                ) as ConnectivityManager).activeNetworkInfo
            } catch (t: Throwable) {
                KLog.error(TAG, "error on getActiveNetworkInfo ", t)
            }
        }
        return null
    }

    /**
     * Catches nothing, so an exception from the lookup reaches the caller.
     */
    @SuppressLint("MissingPermission")
    private fun fetchNetworkInfo(context: Context): NetworkInfo? {
        return (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
    }

    /**
     * Non-null once registerNetWorkReceiver has run, which stops a second registration.
     */
    private var networkReceiver: BroadcastReceiver? = null
    /**
     * Network type
     *
     * @param context
     * @return "4g" / "wifi" / ...
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    @JvmStatic
    fun getNetworkType(context: Context): String {
        // Maps the numeric code to its label; for example, TYPE_4G (4) gives "4g", and any other
        // code gives "unknown".
        return when (getNetworkTypeCode(context)) {
            TYPE_WIFI -> NETWORK_TYPE_WIFI
            TYPE_4G -> NETWORK_TYPE_4G
            TYPE_3G -> NETWORK_TYPE_3G
            TYPE_2G -> NETWORK_TYPE_2G
            else -> NETWORK_TYPE_UNKNOWN
        }
    }

    private const val NETWORK_TYPE_WIFI = "wifi"

    private const val NETWORK_TYPE_4G = "4g"

    private const val NETWORK_TYPE_3G = "3g"

    private const val NETWORK_TYPE_2G = "2g"

    private const val NETWORK_TYPE_UNKNOWN = "unknown"

    private const val TYPE_WIFI = 1

    private const val TYPE_4G = 4

    private const val TYPE_3G = 3

    private const val TYPE_2G = 2

    private const val TYPE_UNKNOWN = 5

    /**
     * 获取网络类型
     *
     * @param c
     * @return like NetworkUtils.TYPE_XXX
     */
    @JvmStatic
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    fun getNetworkTypeCode(c: Context): Int {
        // A null cached NetworkInfo falls through to the elvis operator and yields TYPE_UNKNOWN
        // (5).
        return getCachedNetworkInfo(c)?.run {
            // WiMAX counts as wifi; types other than wifi, WiMAX and mobile give TYPE_UNKNOWN.
            if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_WIMAX) {
                TYPE_WIFI
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                // Classed by subtype: for example, NETWORK_TYPE_HSPAP gives TYPE_3G (3), and any
                // unlisted subtype gives TYPE_UNKNOWN.
                when (subtype) {
                    TelephonyManager.NETWORK_TYPE_1xRTT,
                    TelephonyManager.NETWORK_TYPE_UMTS,
                    TelephonyManager.NETWORK_TYPE_EHRPD,
                    TelephonyManager.NETWORK_TYPE_EVDO_0,
                    TelephonyManager.NETWORK_TYPE_EVDO_A,
                    TelephonyManager.NETWORK_TYPE_EVDO_B,
                    TelephonyManager.NETWORK_TYPE_HSDPA,
                    TelephonyManager.NETWORK_TYPE_HSPA,
                    TelephonyManager.NETWORK_TYPE_HSPAP,
                    TelephonyManager.NETWORK_TYPE_HSUPA -> {
                        TYPE_3G
                    }
                    TelephonyManager.NETWORK_TYPE_EDGE,
                    TelephonyManager.NETWORK_TYPE_GPRS,
                    TelephonyManager.NETWORK_TYPE_CDMA,
                    TelephonyManager.NETWORK_TYPE_IDEN -> {
                        TYPE_2G
                    }
                    TelephonyManager.NETWORK_TYPE_LTE -> {
                        TYPE_4G
                    }
                    else -> TYPE_UNKNOWN
                }
            } else TYPE_UNKNOWN
        } ?: TYPE_UNKNOWN
    }

    @JvmStatic
    fun getOperatorName(c: Context): String {
        // getSimOperator returns "" on failure, so a failed read is tried again on the next call.
        if (simOperator == null || simOperator == "") {
            simOperator = getSimOperator(c)
        }
        val operator = simOperator
        if (StringUtils.isEmpty(operator)) {
            return CarrierName.unknownName
        }
        // Substring checks run in order and the first match wins; for example, an operator of
        // "46001" gives UNICOM.
        return when {
            operator!!.contains("46003") || operator.contains("46005") -> {
                CarrierName.ctlName
            }
            operator.contains("46001") || operator.contains("46006") -> {
                CarrierName.unicomName
            }
            operator.contains("46000") || operator.contains("46002") || operator.contains("46007") || operator.contains(
                "46020"
            ) -> {
                CarrierName.cmccName
            }
            else -> {
                CarrierName.unknownName
            }
        }
    }

    /**
     * Catches any exception from TelephonyManager, logs it, and returns an empty string.
     */
    private fun getSimOperator(context: Context): String {
        return try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            tm.simOperator//获取网络提供商吗
        } catch (e: Exception) {
            Log.e(TAG, "getSimOperator error = $e")
            ""
        }
    }

    object CarrierName {
        val ctlName = "CTL"
        val unicomName = "UNICOM"
        val cmccName = "CMCC"
        val unknownName = "Unknown"
    }


    /**
     * 判断网络是否可用.
     *
     * @param context [Context]
     */
    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        // Ignores the cache and is true only when an active network exists and reports
        // isConnected.
        val networkInfo = fetchNetworkInfo(context)
        return networkInfo != null && networkInfo.isConnected
    }

    @RequiresPermission(allOf = arrayOf(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE))
    private fun onNetConnectChanged(context: Context) {
        // Refreshing first means the availability check below reads the new NetworkInfo.
        updateNetworkInfo(context)
        // Cancelled on every broadcast, so at most one retry coroutine polls at a time.
        netConnectJob?.cancel()
        if (isNetworkAvailable(context)) {
            KLog.info(TAG, "Network connected changed, updated NetworkInfo")
        } else {
            netConnectJob = launch {
                // Retry with a growing delay, capped at 15 seconds
                var delayMillis = 5000L
                val baseDelayMillis = 5000L
                // Once the network is available, an iteration refreshes the cache without waiting,
                // and the loop still runs its remaining iterations.
                repeat(4) { index ->
                    if (isActive) {
                        if (isNetworkAvailable(context)) {
                            updateNetworkInfo(context)
                        } else {
                            if (index < 3) {
                                KLog.info(TAG, "retry after $delayMillis ms")
                            }
                            delay(delayMillis)
                            // Trace while the network stays down: waits 5000 ms, then becomes
                            // 5000*1+5000 = 10000; waits 10000 ms, then 10000*2+5000 = 25000 is
                            // capped to 15000; later waits stay 15000 ms.
                            delayMillis = (delayMillis * (index + 1) + baseDelayMillis).coerceAtMost(15000L)
                        }
                    }
                }
            }
        }

    }

    private fun registerNetWorkReceiver(context: Context) {
        if (networkReceiver == null) {
            networkReceiver = object : BroadcastReceiver() {

                override fun onReceive(context: Context, intent: Intent) {
                    onNetConnectChanged(context)
                }
            }
            // Each CONNECTIVITY_ACTION broadcast runs onNetConnectChanged with the context passed
            // to onReceive.
            val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            context.registerReceiver(networkReceiver, intentFilter)
        }
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    private fun updateNetworkInfo(context: Context?) {
        if (context != null) {
            activeNetworkInfo = safeGetNetworkInfo(context)
        }

    }

    /**
     * Refetches when the cache is null, unavailable, or neither connected nor connecting; the
     * result can still be null.
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    private fun getCachedNetworkInfo(context: Context): NetworkInfo? {
        if (activeNetworkInfo == null) {
            activeNetworkInfo = safeGetNetworkInfo(context)
        } else {
            activeNetworkInfo?.run {
                if (!isAvailable || !isConnectedOrConnecting) {
                    activeNetworkInfo = safeGetNetworkInfo(context)
                }
            }
        }
        return activeNetworkInfo
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    fun isNetworkAvailable(context: Context?): Boolean {
        // A null context returns false without logging.
        if (context == null) {
            return false
        }
        val info = getCachedNetworkInfo(context)
        // && binds tighter than ||, so this is true when connected, or when available and
        // connected-or-connecting.
        if (info?.isConnected == true || info?.isAvailable == true && info.isConnectedOrConnecting) {
            return true
        }
        // Logs the type and flags, or "no active network" when the cache is null.
        KLog.error(
            TAG,
            "isNetworkAvailable network info${info?.run {
                "network type = $type, ${if (isAvailable) "available" else "inavailable"}, ${if (isConnected) "" else "not"} connected, ${if (isConnectedOrConnecting) "" else "not"} isConnectedOrConnecting"
            } ?: "no active network"}",
            null
        )
        return false
    }
}
