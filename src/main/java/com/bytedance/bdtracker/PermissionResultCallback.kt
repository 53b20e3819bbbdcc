/*
 * Receives the requested permissions and their grant results in one call, matched index for index.
 */
package com.bytedance.bdtracker

/**
 * Told the result of a runtime permission request (PermissionsFragment).
 */
interface PermissionResultCallback {
    fun onPermissionResult(permissions: Array<String>, grantResults: IntArray)
}
