package com.bytedance.bdtracker

/**
 * PermissionHelper's strict permission checker; built lazily, nothing calls it further.
 */
class StrictPermissionChecker
