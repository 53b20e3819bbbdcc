/*
 * Adapts the crash-report ILog interface onto MLog. Each two-argument method forwards to its
 * three-argument form with a null throwable. Each three-argument method logs at the matching MLog
 * level, with a format that appends the throwable's stack trace below the message.
 */
package com.bytedance.bdtracker;

import android.util.Log;

import com.yy.mobile.util.log.MLog;
import com.yy.sdk.crashreport.ILog;

public class MLogAdapter implements ILog {
    private MLogAdapter() {
    }

    static {
        // Builds one instance and discards it; because the constructor is private, nothing outside
        // this class can create another.
        new MLogAdapter();
    }

    @Override
    public void d(String tag, String message) {
        d(tag, message, null);
    }

    @Override
    public void e(String tag, String message) {
        e(tag, message, null);
    }

    @Override
    public void i(String tag, String message) {
        i(tag, message, null);
    }

    @Override
    public void v(String tag, String message) {
        v(tag, message, null);
    }

    @Override
    public void w(String tag, String message) {
        w(tag, message, null);
    }

    @Override
    public void d(String tag, String message, Throwable throwable) {
        // With a null throwable, Log.getStackTraceString returns an empty string, so the Throwable
        // line stays empty.
        MLog.debug(tag, "%s\nThrowable: %s", message, Log.getStackTraceString(throwable));
    }

    @Override
    public void e(String tag, String message, Throwable throwable) {
        MLog.error(tag, "%s\nThrowable: %s", message, Log.getStackTraceString(throwable));
    }

    @Override
    public void i(String tag, String message, Throwable throwable) {
        MLog.info(tag, "%s\nThrowable: %s", message, Log.getStackTraceString(throwable));
    }

    @Override
    public void v(String tag, String message, Throwable throwable) {
        MLog.verbose(tag, "%s\nThrowable: %s", message, Log.getStackTraceString(throwable));
    }

    @Override
    public void w(String tag, String message, Throwable throwable) {
        MLog.warn(tag, "%s\nThrowable: %s", message, Log.getStackTraceString(throwable));
    }

    @Override
    public void w(String tag, Throwable throwable) {
        // Logs at warn level with an empty message and only the stack trace.
        w(tag, "", throwable);
    }
}
