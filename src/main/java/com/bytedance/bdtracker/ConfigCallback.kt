/*
 * Listener with one method, which takes a config key's new value as a string.
 */
package com.bytedance.bdtracker

/**
 * Told the new value of a config key when it changes (AppConfig.addListener).
 */
interface ConfigCallback {
    fun onConfig(value: String)
}
