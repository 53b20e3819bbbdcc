package com.bi.utils

import tv.athena.util.NetworkUtils
import tv.athena.util.z

/**
 * 网络是否可用
 */
fun NetworkUtils.isNetworkAvailable() = try {
    // Any Throwable from the check is logged and reported as no network.
    a(z.a())
} catch (t: Throwable) {
    tv.athena.klog.api.a.a("NetworkUtils", "isNetworkAvailable Error!", t)
    false
}
