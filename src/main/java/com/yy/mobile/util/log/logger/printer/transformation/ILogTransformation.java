/*
 * Contract for rendering one log entry's fields into one string.
 */
package com.yy.mobile.util.log.logger.printer.transformation;

public interface ILogTransformation {
    String log(String threadName,long timeMillis, String level, String tag, Throwable tr, String msg, Object... args);
}
