/*
 * Turns a permission request result into one of two callbacks. If nothing is denied, the granted
 * callback receives every requested permission; otherwise the denied callback receives only the
 * denied ones. The result is handled 100 ms later on PermissionHelper.mainHandler rather than on
 * the calling thread.
 */
package com.bytedance.bdtracker

import android.content.pm.PackageManager

import java.util.Arrays

import tv.athena.util.permissions.helper.PermissionHelper

class PermissionRequestCallback : PermissionBaseCallback<List<String>>(),
    RequestPermissionsListener, PermissionResultHandler {

    private fun notifyResult(permissions: Array<out String>, grantResults: IntArray) {
        val deniedPermissions = mutableListOf<String>()
        // Permissions and results are paired by index, so the two arrays must line up; an empty
        // grantResults counts as all granted.
        for (i in grantResults.indices) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permissions[i])
            }
        }

        if (deniedPermissions.isEmpty()) {
            getGrantedCallback()?.onResult(Arrays.asList(*permissions))
        } else {
            getDeniedCallback()?.onResult(deniedPermissions)
        }
    }

    override fun onRequestPermissionsResult(permissions: Array<out String>, grantResults: IntArray) {
        PermissionHelper.mainHandler.postDelayed({
            notifyResult(permissions, grantResults)
        }, 100)
    }
}
