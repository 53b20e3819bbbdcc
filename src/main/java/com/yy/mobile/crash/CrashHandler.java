/*
 * Installs itself as the process-wide default uncaught exception handler and records each crash
 * before passing the throwable on to the handler given at construction. The crash path runs in a
 * fixed order. It notifies UncatchCrashReporter so the exit is counted as a caught Java crash,
 * then turns the throwable into trimmed stack-trace text and appends it with a timestamp to a
 * size-capped log file. It then flushes MLog, pauses so the log can reach disk, and finally
 * delegates.
 */
package com.yy.mobile.crash;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = CrashConfig.TAG;

    // 系统默认的crash错误处理器
    private Thread.UncaughtExceptionHandler sDefaultHandler;

    /**
     * Replaces the global default handler at once, so the handler installed before must be read
     * and passed in before this call; the stored handler is called last so the usual crash
     * handling still runs, and when it is null nothing is delegated.
     */
    public CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.sDefaultHandler = defaultHandler;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Logs the trace through MLog and appends it to a file in MLog's log directory; any failure is
     * logged and swallowed so the crash path continues.
     */
    private void writeTraceToLog(String trace, Throwable ex) {
        // The time stays empty if formatting fails, so the entry is still written, just without a
        // timestamp.
        String time = "";
        try {
            Calendar ca = Calendar.getInstance();
            ca.setTimeInMillis(System.currentTimeMillis());
            SimpleDateFormat formatter = CommonUtils.getSimpleDateFormat("yyyy-MM-dd kk:mm:ss.SSS");
            time = formatter.format(ca.getTime());
        } catch (Throwable e) {
            MLog.error(TAG, trace);
        }
        try {
            if (time == null) {
                time = "";
            }
            MLog.error(TAG, trace);
            // 将crash写入日志文件
            File file = new File(MLog.getLogPath(), CrashConfig.UNCAUGHT_EXCEPTIONS_LOGNAME);
            // The cap is 2 * 1024 * 1024 = 2,097,152 bytes; a 3 MB file is deleted and the new
            // trace starts a fresh file under the same name.
            if (file.exists()) {
                // if the file is too large, delete it,otherwise append it
                if (file.length() > 2 * 1024 * 1024) {
                    try {
                        file.delete();
                        file = new File(MLog.getLogPath(), CrashConfig.UNCAUGHT_EXCEPTIONS_LOGNAME);
                    } catch (Exception e) {
                        MLog.error(TAG, " delete" + e.toString());
                    }
                }
            }
            // Each entry starts with two newlines, then the timestamp and a space, which separates
            // entries appended to the same file.
            FileUtil.writeBytesToFile(file, ("\n\n" + time + " " + trace).getBytes(), true, true);
        } catch (Exception e) {
            MLog.error(TAG, e);
        }
    }

    /**
     * Collects the stack trace of the given throwable.
     *
     * @return the stack trace.
     */
    public String collectStackTrace(Throwable ex) {
        // 获取栈跟踪字符串
        Writer info = new StringWriter();
        PrintWriter pw = new PrintWriter(info);
        // A null throwable yields an empty string rather than failing.
        if (ex != null) {
            ex.printStackTrace(pw);
        }
        String trace = info.toString();
        pw.close();
        // Trimming drops the trailing line break that printStackTrace leaves.
        return trace.trim();
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        try {
            // Counted first, before the logging steps that may throw.
            UncatchCrashReporter.handleMessage(UncatchCrashReporter.MSG_ON_JAVA_EXCEPTION, ex);
            String trace = collectStackTrace(ex);
            writeTraceToLog(trace, ex);
            // After the flush the thread pauses so log writing can finish before the process dies:
            // 1.5 s in debuggable builds, 1 s otherwise.
            MLog.flush();
            // 给log写入留出时间
            if (BasicConfig.getInstance().isDebuggable()) {
                Thread.sleep(1500);
            } else {
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            // Any failure above, including an interrupted sleep, is only logged, so the default
            // handler below still runs.
            MLog.error(TAG, ex);
        }
        // 交给系统默认的crash处理器
        if (sDefaultHandler != null) {
            sDefaultHandler.uncaughtException(t, ex);
        }
    }

}
