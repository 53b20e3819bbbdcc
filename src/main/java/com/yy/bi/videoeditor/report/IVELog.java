/*
 * Declares a logging contract whose methods each take a tag, a message and variable arguments; one
 * overload of e also takes a Throwable.
 */
package com.yy.bi.videoeditor.report;

public interface IVELog {
    void v(String tag, String message, Object... args);

    void i(String tag, String message, Object... args);

    void d(String tag, String message, Object... args);

    void e(String tag, String message, Object... args);

    void e(String tag, Throwable t, String message, Object... args);

    void w(String tag, String message,  Object... args);
}
