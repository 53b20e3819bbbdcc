/*
 * Writes tagged log lines to logcat and, asynchronously, to a per-day file in logDirectory. Each
 * level's on/off decision for each target is computed on first use and cached, so it reflects
 * enabled, logDirectory and the thresholds as they were at that moment. Logcat takes ERROR and
 * above, and the file takes INFO and above. Every message starts with the caller's file name and
 * line number, and file writes are queued on the ThreadUtils worker thread.
 */
package com.ixtebex.lang.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BoxLog {
    //日志文件夹
    static File logDirectory;
    //当前日志文件
    private static File currentLogFile;

    //输入到文件中的日志级别
    private static Level fileLevel = Level.INFO;
    private static Level logcatLevel = null;

    private static boolean enabled = true;
    /**
     * Per-level caches of the loggable checks; nothing in this class clears them, so a level stays
     * on or off once it has been looked up.
     */
    private static Map<Level, Boolean> logcatEnabledCache = Collections.synchronizedMap(new HashMap<Level, Boolean>());
    private static Map<Level, Boolean> fileEnabledCache = Collections.synchronizedMap(new HashMap<Level, Boolean>());

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    static {
        logcatLevel = Level.ERROR;
    }

    public enum Level {
        VERBOSE(Log.VERBOSE),
        DEBUG(Log.DEBUG),
        INFO(Log.INFO),
        WARN(Log.WARN),
        ERROR(Log.ERROR),
        ASSERT(Log.ASSERT);

        /**
         * Holds the android.util.Log priority, so thresholds compare these ints; for example,
         * DEBUG (3) is below INFO (4) and is kept out of the file.
         */
        int value;

        Level(int value) {
            this.value = value;
        }
    }

    private static boolean isFileLoggable(Level level) {
        Boolean ret = fileEnabledCache.get(level);
        if (ret == null) {
            // A null or missing directory disables file logging for this level for as long as the
            // cached entry stays.
            if (!enabled || logDirectory == null || !logDirectory.exists()) {
                ret = false;
            } else {
                ret = level.value >= fileLevel.value;
            }
            fileEnabledCache.put(level, ret);
        }

        return ret;
    }

    public static String currentLogFileName() {
        //获取日志文件名
        Date now = new Date();
        // Gives names of the form "boxlog-yyyy-MM-dd.log", which LogCleaner compares against to
        // keep today's file.
        return "boxlog-" + dateFormat.format(now) + ".log";
    }

    private static boolean isLogcatLoggable(Level level) {
        Boolean ret = logcatEnabledCache.get(level);
        if (ret == null) {
            if (!enabled) {
                ret = false;
            } else {
                ret = level.value >= BoxLog.logcatLevel.value;
            }
            logcatEnabledCache.put(level, ret);
        }

        return ret;
    }

    /**
     * Matches names containing the "boxlog-" prefix used by currentLogFileName.
     */
    public static boolean isBoxLogFile(String path) {
        return !TextUtils.isEmpty(path) && path.contains("boxlog-");
    }

    public static void debug(Object tagObj, String message) {
        log(Level.DEBUG, tagObj, message, null);
    }

    public static void info(Object tagObj, String message) {
        log(Level.INFO, tagObj, message, null);
    }

    public static void warn(Object tagObj, String message) {
        log(Level.WARN, tagObj, message, null);
    }

    public static void error(Object tagObj, String e) {
        log(Level.ERROR, tagObj, e, null);

    }

    public static void errorWithCause(Object tagObj, Throwable e) {
        log(Level.ERROR, tagObj, null, e);
    }

    public static void errorWithMessage(Object tagObj, String message, Throwable e) {
        log(Level.ERROR, tagObj, message, e);
    }

    private static StringBuilder buildLogMessage(String message, Throwable thr) {
        StringBuilder sb = new StringBuilder();
        //解析文件名行号
        StackTraceElement[] stacks = new Throwable().getStackTrace();
        // Index 3 skips buildLogMessage, log and the public wrapper such as info, landing on the
        // code that called the wrapper; calling log or buildLogMessage from anywhere else would
        // shift this.
        StackTraceElement ste = stacks[3];
        sb.append("[");
        sb.append(ste.getFileName());
        sb.append(":");
        sb.append(ste.getLineNumber());
        sb.append("] ");

        if (message != null) {
            sb.append(message);
        }

        // For a throwable, appends where it was raised (its top stack frame) and its toString, not
        // the full trace.
        if (thr != null) {
            sb.append(" [exception@");
            sb.append(thr.getStackTrace()[0].getFileName());
            sb.append(":");
            sb.append(thr.getStackTrace()[0].getLineNumber());
            sb.append("] ");
            sb.append(thr.toString());
        }
        return sb;
    }

    private static void writeToFile(final StringBuilder sb) {
        ThreadUtils.postToWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    // The file is chosen once, from the date of the first write, and reused by all
                    // later writes.
                    if (currentLogFile == null) {
                        String logFileName = currentLogFileName();
                        currentLogFile = new File(logDirectory, logFileName);
                    }
                    // Created here because FileUtils.appendToFile with a File argument skips files
                    // that do not exist.
                    if (!currentLogFile.exists()) {
                        currentLogFile.createNewFile();
                    }
                    FileUtils.appendToFile(currentLogFile, sb.append("\n").toString(), true);
                } catch (Exception e) {
                    Log.e("boxlog", "日志写文件失败");
                }
            }
        });
    }

    private static void log(Level level, Object tagObj, String message, Throwable thr) {
        String tag = null;
        // The tag is the string itself for a String, the simple class name for any other object,
        // or "defaulttag" for null.
        if (tagObj == null) {
            tag = "defaulttag";
        } else if (tagObj instanceof String) {
            tag = (String) tagObj;
        } else {
            tag = tagObj.getClass().getSimpleName();
        }

        StringBuilder sb = null;

        // The prefix is built only when some target accepts the level, and it is shared between
        // logcat and file output.
        if (isLogcatLoggable(level)) {
            sb = buildLogMessage(message, thr);
            switch (level) {
                case ASSERT:
                    Log.wtf(tag, sb.toString());
                    break;

                case DEBUG:
                    Log.d(tag, sb.toString());
                    break;
                case ERROR:
                    Log.e(tag, sb.toString());
                    break;
                case INFO:
                    Log.i(tag, sb.toString());
                    break;
                case VERBOSE:
                    Log.v(tag, sb.toString());
                    break;

                case WARN:
                    Log.w(tag, sb.toString());
                    break;
            }
        }

        if (isFileLoggable(level)) {
            StringBuilder out = new StringBuilder();
            // A file line holds the time, the level name, the tag and the prefixed message,
            // separated by tabs.
            out.append(timeFormat.format(new Date())).append("\t").append(level.toString()).append("\t").append(tag).append("\t");
            sb = sb == null ? buildLogMessage(message, thr) : sb;
            out.append(sb);
            writeToFile(out);
        }
    }
}
