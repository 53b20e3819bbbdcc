/*
 * Checks connectivity with the app context; any Throwable from the check is logged and yields
 * false.
 */
package com.bi.utils

import tv.athena.util.NetworkUtils
import tv.athena.util.RuntimeInfo

/**
 * 网络是否可用
 */
fun NetworkUtils.isNetworkAvailable() = try {
    isNetworkAvailable(RuntimeInfo.sAppContext)
} catch (t: Throwable) {
    tv.athena.klog.api.KLog.errorWithCause("NetworkUtils", "isNetworkAvailable Error!", t)
    false
}
