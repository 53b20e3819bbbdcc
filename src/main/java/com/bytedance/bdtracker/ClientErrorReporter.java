/*
 * Folds the kind and text into one content string: report(1, "bad form") logs "type=1; bad form"
 * under client_error.
 */
package com.bytedance.bdtracker;

/**
 * Reports a client error to the log server: the error kind (0 a login error, 1 a material form
 * that failed its checks) and a description.
 */
public class ClientErrorReporter {
    public static void report(int errorType, String detail) {
        LogReporter.reportEventWithContent("client_error", "type=" + errorType + "; " + detail);
    }
}
