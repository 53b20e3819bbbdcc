/*
 * A callback with no arguments, so the receiver has to query the permission state itself.
 */
package com.bytedance.bdtracker

/**
 * Told when the activity started for a permission setting returns (PermissionsFragment).
 */
interface PermissionSettingCallback {
    fun onSettingReturned()
}
