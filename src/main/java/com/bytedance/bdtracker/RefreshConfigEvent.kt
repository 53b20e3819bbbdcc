package com.bytedance.bdtracker

/**
 * Posted to ask the config provider to refresh its configs.
 */
class RefreshConfigEvent : Marker
