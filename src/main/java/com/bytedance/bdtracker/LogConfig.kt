/*
 * Each setter stores its value and returns this same object so calls can be chained. The private
 * setters leave these methods as the only way to change the values. The defaults are 100 MiB for
 * the whole folder and 4 MiB per file.
 */
package com.bytedance.bdtracker

import tv.athena.klog.api.ILogConfig
import tv.athena.klog.api.LogLevel
import tv.athena.util.RuntimeInfo
import java.io.File

/**
 * The file log's settings, set in a chain by LogServiceImpl before LogBootstrap opens the log.
 * The log folder is "logs" in the app's external files folder (the internal one when there is no
 * external storage).
 */
object LogConfig : ILogConfig {
    var level: Int = LogLevel.defaultLevel()
        private set
    var maxSize: Long = 100 * 1024 * 1024L
        private set
    var singleMaxSize: Int = 4 * 1024 * 1024
        private set
    var name: String = "KLog"
        private set

    override fun logLevel(level: Int): ILogConfig {
        this.level = level
        return this
    }

    override fun maxLogSize(size: Long): ILogConfig {
        maxSize = size
        return this
    }

    override fun singleLogMaxSize(size: Int): ILogConfig {
        singleMaxSize = size
        return this
    }

    override fun logName(name: String): ILogConfig {
        this.name = name
        return this
    }

    fun getLogDir(): String? {
        val context = RuntimeInfo.sAppContext
        // Falls back from the external to the internal files folder, and returns null only if both
        // are null. The "logs" folder is not created here.
        val root = context.getExternalFilesDir(null) ?: context.filesDir ?: return null
        return File(root, "logs").absolutePath
    }
}
