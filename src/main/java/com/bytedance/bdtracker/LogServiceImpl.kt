/*
 * Provides the log service by delegating to LogConfig, LogWriter and LogBootstrap. init must run
 * before logging starts: it sets the total size, per-file size, level and name on LogConfig, and
 * only then starts LogBootstrap. listLogFiles returns the .txt and .zip files in the log
 * directory, sorted by FileNameTimeComparator.
 */
package com.bytedance.bdtracker

import android.util.Log
import java.io.File
import java.util.Arrays
import tv.athena.annotation.ServiceRegister
import tv.athena.klog.api.ILogConfig
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.LogLevel
import tv.athena.klog.hide.writer.LogWriter

@ServiceRegister(serviceInterface = ILogService::class)
class LogServiceImpl : ILogService, Initializable2 {
    override fun getLogConfig(): ILogConfig {
        return LogConfig
    }

    override fun flush() {
        LogWriter.flush()
    }

    override fun getLogPath(): String? {
        return LogConfig.getLogDir()
    }

    override fun init() {
        Log.e("LogService","------LogService init--------")
        val builder = LogConfig.maxLogSize(100 * 1024 * 1024L)
        builder.logLevel(LogLevel.defaultLevel()).singleLogMaxSize(4 * 1024 * 1024)
            .logName("KLog")
        // The bootstrap is started last, after every configuration value has been set.
        LogBootstrap.start()
    }

    override fun listLogFiles(): Array<File> {
        var arr = arrayOf<File>()
        // A null log directory becomes an empty path rather than throwing.
        val file = File(LogConfig.getLogDir() ?: "")

        // If the directory is missing, listFiles() returns null, or no name ends in .txt or .zip,
        // the empty array is returned.
        if(!file.exists()){
            return arr
        }
        file.listFiles()?.also {files: Array<File> ->
            var filterArray = mutableListOf<File>()
            files.forEach {f: File ->
                if(f.name.endsWith(".txt") || f.name.endsWith(".zip")){
                    filterArray.add(f)
                }
            }
            if (filterArray.isNotEmpty()){
                arr = filterArray.toTypedArray()
                // The array is sorted in place. The final order depends entirely on
                // FileNameTimeComparator.
                Arrays.sort(arr,FileNameTimeComparator())
            }
        }
        return arr
    }
}
