/*
 * Logging contract with error, warn, debug, info and verbose methods, plus stop and flush. Each
 * level method takes either a String tag or an Object tag. Error also has forms that carry a
 * Throwable.
 */
package com.yy.mobile.util.log.logger;

/**
 * 日志接口
 */
public interface ILogger {

    public void stop();

    public void flush();

    public void e(String tag, Throwable tr, String msgWithFormat, Object... args);

    /**
     * An Object tag lets callers pass an instance; AbstractLogger turns it into a string tag.
     */
    public void e(Object tag, Throwable tr, String msgWithFormat, Object... args);

    public void e(Object tag, String msgWithFormat, Object... args);

    public void e(String tag, String msgWithFormat, Object... args);

    public void w(Object tag, String msgWithFormat, Object... args);

    public void w(String tag, String msgWithFormat, Object... args);

    public void d(Object tag, String msgWithFormat, Object... args);

    public void d(String tag, String msgWithFormat, Object... args);

    public void i(Object tag, String msgWithFormat, Object... args);

    public void i(String tag, String msgWithFormat, Object... args);

    public void v(Object tag, String msgWithFormat, Object... args);

    public void v(String tag, String msgWithFormat, Object... args);
}
