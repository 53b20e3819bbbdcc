package com.bytedance.bdtracker

/**
 * Built once when PermissionHelper loads; nothing calls it further.
 */
class qh1
