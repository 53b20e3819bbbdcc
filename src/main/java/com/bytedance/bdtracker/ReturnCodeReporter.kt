/*
 * Forwards a return-code report to the registered listener; while reporter is null, the call does
 * nothing.
 */
package com.bytedance.bdtracker

import kotlin.jvm.JvmStatic

object ReturnCodeReporter {

    private var reporter :ReturnCodeListener? = null

    @JvmStatic
    fun report(code:Int, uri:String, time: Long,retCode:String) {
        reporter?.reportReturnCode(code,uri,time,retCode)
    }
}
