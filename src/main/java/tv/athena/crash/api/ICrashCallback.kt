/*
 * Crash hooks, each given the native-crash flag and nullable dump, symbol and syslog paths; only
 * the last two also receive a crash id.
 */
package tv.athena.crash.api

interface ICrashCallback {
    fun preCrashCallback(isNativeCrash: Boolean, dumpFile: String?, dumpSymbolFile: String?, syslogFile: String?)

    fun crashCallback(crashId: String?, isNativeCrash: Boolean, dumpFile: String?, dumpSymbolFile: String?, syslogFile: String?)

    fun afterCrashCallback(crashId: String?, isNativeCrash: Boolean, dumpFile: String?, dumpSymbolFile: String?, syslogFile: String?)
}
