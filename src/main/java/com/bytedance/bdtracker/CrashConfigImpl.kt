/*
 * Passes withTags' list to the crash reporter as its user log list and returns itself so calls can
 * be chained.
 */
package com.bytedance.bdtracker

import com.yy.sdk.crashreport.CrashReport
import tv.athena.crash.api.ICrashConfig

object CrashConfigImpl : ICrashConfig {

    override fun withTags(list: List<String>): ICrashConfig {
        CrashReport.setUserLogList(list)
        return this
    }
}
