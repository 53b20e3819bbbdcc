/*
 * Static logging facade that forwards each level call to KLog with the tag, format string and
 * arguments unchanged, and reports the log directory held by BasicConfig as an absolute path.
 */
package com.yy.mobile.util.log;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.logger.GeneralLogger;

import tv.athena.klog.api.KLog;

public class MLog {

    public static void debug(String tag, String msgWithFormat, Object... args) {
        KLog.debug(tag, msgWithFormat, args);
    }

    public static void verbose(String tag, String msgWithFormat, Object... args) {
        KLog.verbose(tag, msgWithFormat, args);
    }

    public static String getLogPath() {
        // The path comes from BasicConfig's log directory, not from any GeneralLogger or printer
        // path.
        return BasicConfig.getInstance().getLogDir().getAbsolutePath();
    }

    public static void error(String tag, String msgWithFormat, Object... args) {
        // Passes null as the throwable so the call goes to KLog's error form that takes a
        // throwable before the format arguments, the same form the overload with a Throwable uses.
        KLog.error(tag, msgWithFormat, null, args);
    }

    public static void info(String tag, String msgWithFormat, Object... args) {
        KLog.info(tag, msgWithFormat, args);
    }

    public static void warn(String tag, String msgWithFormat, Object... args) {
        KLog.warn(tag, msgWithFormat, args);
    }

    public static void error(String tag, String msgWithFormat, Throwable tr, Object... args) {
        KLog.error(tag, msgWithFormat, tr, args);
    }

    public static void error(String tag, Throwable tr) {
        // Logs only the throwable, with an empty message and no format arguments.
        KLog.error(tag, "", tr);
    }

    public static void setMainLogger(String module, GeneralLogger logger){
    }

    public static void flush(){
    }

    public static void close() {
    }

    public static boolean isLogLevelAboveVerbose() {
        return false;
    }

    public static boolean isLogLevelAboveDebug() {
        return false;
    }
}
