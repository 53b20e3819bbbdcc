/*
 * Three logging methods; only error takes a Throwable, which may be null, and each takes nullable
 * format arguments.
 */
package com.bytedance.bdtracker

/**
 * Where Logger3 sends its lines when one is set (else they go to android.util.Log); format and
 * args are as in String.format.
 */
interface LogDelegate {
    fun error(tag: String, format: String, e: Throwable?, vararg args: Any?)

    fun i(tag: String, format: String, vararg args: Any?)

    fun v(tag: String, format: String, vararg args: Any?)
}
