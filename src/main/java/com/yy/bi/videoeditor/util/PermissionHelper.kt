/*
 * Requests location permissions through ActivityCompat, asking only for those not yet granted, so
 * a repeat call after a partial grant asks just for the rest.
 */
package com.yy.bi.videoeditor.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks for the location permission that effects showing the place and weather need. The answer
 * comes back to the activity's onRequestPermissionsResult with requestCode.
 */
object PermissionHelper {

    private val LOCATION_PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /** Does nothing when the permission is already granted. */
    fun requestPermission(activity: Activity, requestCode: Int) {
        // The result holds each permission still missing. For example, with only coarse location
        // granted, the list is just the fine-location permission.
        val missing = LOCATION_PERMISSIONS.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isNotEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
        }
    }
}
