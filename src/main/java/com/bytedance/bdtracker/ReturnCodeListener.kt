/*
 * Callback that receives each request's status code, URI, time and return code.
 */
package com.bytedance.bdtracker

/**
 * Receives the return code of each HTTP request (ReturnCodeReporter).
 */
interface ReturnCodeListener {
    fun reportReturnCode(code: Int, uri: String, time: Long, retCode: String)
}
