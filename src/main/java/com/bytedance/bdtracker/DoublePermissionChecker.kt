package com.bytedance.bdtracker

/**
 * PermissionHelper's double permission checker; built lazily, nothing calls it further.
 */
class DoublePermissionChecker
