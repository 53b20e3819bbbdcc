/*
 * Adapts the video editor's IVELog logging interface to Android's Log class. Each method formats
 * the message with String.format and its arguments, then writes it at the matching level under the
 * given tag.
 */
package com.duowan.bi.tool.localvideoedit;

import android.util.Log;

import com.yy.bi.videoeditor.report.IVELog;

public class AndroidVideoEditLog implements IVELog {

    @Override
    public void v(String tag, String msg, Object... args) {
        // The message always goes through String.format, even with no arguments, so a '%' that
        // does not start a valid specifier throws instead of logging.
        msg = String.format(msg, args);
        Log.v(tag, msg);
    }

    @Override
    public void d(String tag, String msg, Object... args) {
        msg = String.format(msg, args);
        Log.d(tag, msg);
    }

    @Override
    public void i(String tag, String msg, Object... args) {
        msg = String.format(msg, args);
        Log.i(tag, msg);

    }

    @Override
    public void w(String tag, String msg, Object... args) {
        msg = String.format(msg, args);
        Log.w(tag, msg);
    }

    @Override
    public void e(String tag, String msg, Object... args) {
        msg = String.format(msg, args);
        Log.e(tag, msg);
    }

    @Override
    public void e(String tag, Throwable thr, String msg, Object... args) {
        msg = String.format(msg, args);
        Log.e(tag, msg, thr);
    }
}
