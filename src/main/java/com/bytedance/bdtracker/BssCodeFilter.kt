/*
 * Marker event; matches() needs both an equal bssCode and the key in changedKeys.
 */
package com.bytedance.bdtracker

/**
 * Posted when a config refresh changed keys of one bssCode; matches tells whether a key of
 * a bssCode is among them.
 */
class BssCodeFilter(val bssCode: String, val changedKeys: List<String>) : Marker {

    fun matches(bssCode: String, key: String): Boolean = this.bssCode == bssCode && changedKeys.contains(key)
}
