/*
 * getLogPath is nullable, so callers must cope with a log that has no path; getLogConfig returns
 * the chainable settings and listLogFiles returns an array of files.
 */
package tv.athena.klog.api

import java.io.File

/**
 * The file log: its settings, flushing and the log files written so far.
 */
interface ILogService {
    fun getLogConfig(): ILogConfig

    fun flush()

    fun getLogPath(): String?

    fun listLogFiles(): Array<File>
}
