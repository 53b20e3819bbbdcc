package com.bytedance.bdtracker

import com.bi.minivideo.laucher.InitializeManager

/**
 * Holds the initializer of the short-video side: a(initializer) sets it, a() returns it. Java
 * callers write ma.a.a(...).
 */
class ma private constructor() {
    companion object a {
        private var initializer: InitializeManager? = null

        fun a(initializer: InitializeManager) {
            this.initializer = initializer
        }

        fun a(): InitializeManager = initializer ?: InitializeManager
    }
}
