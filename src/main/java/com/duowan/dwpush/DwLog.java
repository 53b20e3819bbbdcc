/*
 * Writes debug and error lines to the Android log, each prefixed with the calling file name and
 * line number. All three methods are gated by one static flag that starts true and is never
 * changed here.
 */
package com.duowan.dwpush;

import android.util.Log;

public class DwLog {
    private static boolean enabled = true;
    public static void logDebug(Object msg) {
        if (enabled) {
            // Frame 0 is this method and frame 1 is its direct caller, so a call routed through
            // another wrapper would report the wrapper's line.
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            if(caller != null) {
                Log.d("DW_PUSH", "[" + caller.getFileName() + ":" + caller.getLineNumber() + "]: "
                        + msg);
            }
        }
    }

    public static void logError(String msg) {
        if(enabled) {
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            if (caller != null) {
                Log.e("ERROR", "[" + caller.getFileName() + ":" + caller.getLineNumber() + "]: "
                        + msg);
            }
        }
    }
    public static  void logWithTag(String tag, Object msg) {
        if(enabled) {
            // A null tag falls back to the tag that logDebug uses.
            if (tag == null) {
                tag = "DW_PUSH";
            }
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            if (caller != null) {
                String fileInfo = "[" + caller.getFileName() + ":" + caller.getLineNumber() + "]: ";
                Log.d(tag, fileInfo + msg);
            }
        }
    }
}
