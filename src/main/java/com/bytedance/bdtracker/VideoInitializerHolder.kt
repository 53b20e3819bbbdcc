/*
 * Keeps one process-wide InitializeManager reference in the companion object. Until setInitializer
 * runs, getInitializer() falls back to the InitializeManager object itself.
 */
package com.bytedance.bdtracker

import com.bi.minivideo.laucher.InitializeManager

/**
 * Holds the initializer of the short-video side: setInitializer(initializer) sets it, getInitializer() returns it. Java
 * callers write VideoInitializerHolder.Companion.setInitializer(...).
 */
class VideoInitializerHolder private constructor() {
    companion object {
        private var initializer: InitializeManager? = null

        fun setInitializer(initializer: InitializeManager) {
            this.initializer = initializer
        }

        fun getInitializer(): InitializeManager = initializer ?: InitializeManager
    }
}
