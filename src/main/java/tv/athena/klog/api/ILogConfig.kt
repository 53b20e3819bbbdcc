/*
 * Every setter returns an ILogConfig, so the settings chain off ILogService.getLogConfig() in one
 * expression.
 */
package tv.athena.klog.api

/**
 * Settings of the file log, set in a chain.
 */
interface ILogConfig {
    fun logLevel(level: Int): ILogConfig

    fun maxLogSize(size: Long): ILogConfig

    fun singleLogMaxSize(size: Int): ILogConfig

    fun logName(name: String): ILogConfig
}
