package com.bytedance.bdtracker

/**
 * Told the result of a runtime permission request (PermissionsFragment).
 */
interface ei1 {
    fun a(permissions: Array<String>, grantResults: IntArray)
}
