/*
 * Base for ILogger implementations that filters by a minimum level and funnels every level method
 * into one abstract log call. Each d/e/i/v/w method returns early when mOutputLevel is above its
 * own level and turns an Object tag into a string. It then calls the private log, which stamps the
 * current time and thread name before handing the record to the subclass's log.
 */
package com.yy.mobile.util.log.logger;

public abstract class AbstractLogger implements ILogger {

    /**
     * Lowest level that is written; defaults to verbose so every call passes. A call is dropped
     * when this is greater than the call's level; for example, with 4 (warn) set, i() at 3 returns
     * early while e() at 5 goes through.
     */
    protected int mOutputLevel = LogLevel.LEVEL_VERBOSE;

    @Override
    public void d(Object tag, String msgWithFormat, Object... args) {
        if (mOutputLevel > LogLevel.LEVEL_DEBUG) {
            return;
        }

        log(LogLevel.LEVEL_DEBUG_STR, tag(tag), null, msgWithFormat, args);
    }

    @Override
    public void d(String tag, String msgWithFormat, Object... args) {
        if (mOutputLevel > LogLevel.LEVEL_DEBUG) {
            return;
        }

        log(LogLevel.LEVEL_DEBUG_STR, tag, null, msgWithFormat, args);
    }

    @Override
    public void e(Object tag, String msgWithFormat, Object... args) {
        if (mOutputLevel > LogLevel.LEVEL_ERROR) {
            return;
        }
        log(LogLevel.LEVEL_ERROR_STR, tag(tag), null, msgWithFormat, args);
    }

    @Override
    public void e(Object tag, Throwable tr, String msgWithFormat, Object... args) {
        if (mOutputLevel > LogLevel.LEVEL_ERROR) {
            return;
        }
        log(LogLevel.LEVEL_ERROR_STR, tag(tag), tr, msgWithFormat, args);
    }

    @Override
    public void e(String tag, String msgWithFormat, Object... args) {
        if (mOutputLevel > LogLevel.LEVEL_ERROR) {
            return;
        }
        log(LogLevel.LEVEL_ERROR_STR, tag, null, msgWithFormat, args);
    }

    @Override
    public void e(String tag, Throwable tr, String msgWithFormat, Object... args) {
        if (mOutputLevel > LogLevel.LEVEL_ERROR) {
            return;
        }
        log(LogLevel.LEVEL_ERROR_STR, tag, tr, msgWithFormat, args);
    }

    @Override
    public void i(Object tag, String msgWithFormat, Object... args) {
        if (mOutputLevel > LogLevel.LEVEL_INFO) {
            return;
        }
        log(LogLevel.LEVEL_INFO_STR, tag(tag), null, msgWithFormat, args);
    }

    @Override
    public void i(String tag, String msgWithFormat, Object... args) {
        if (mOutputLevel > LogLevel.LEVEL_INFO) {
            return;
        }
        log(LogLevel.LEVEL_INFO_STR, tag, null, msgWithFormat, args);
    }

    @Override
    public void v(Object tag, String msgWithFormat, Object... args) {
        if (mOutputLevel > LogLevel.LEVEL_VERBOSE) {
            return;
        }
        log(LogLevel.LEVEL_VERBOSE_STR, tag(tag), null, msgWithFormat, args);
    }

    @Override
    public void v(String tag, String msgWithFormat, Object... args) {
        if (mOutputLevel > LogLevel.LEVEL_VERBOSE) {
            return;
        }
        log(LogLevel.LEVEL_VERBOSE_STR, tag, null, msgWithFormat, args);
    }

    @Override
    public void w(Object tag, String msgWithFormat, Object... args) {
        if (mOutputLevel > LogLevel.LEVEL_WARN) {
            return;
        }
        log(LogLevel.LEVEL_WARN_STR, tag(tag), null, msgWithFormat, args);
    }

    @Override
    public void w(String tag, String msgWithFormat, Object... args) {
        if (mOutputLevel > LogLevel.LEVEL_WARN) {
            return;
        }
        log(LogLevel.LEVEL_WARN_STR, tag, null, msgWithFormat, args);
    }

    public void setOutputLevel(int level) {
        // The value is not range-checked: 6 or more blocks even errors, and 1 or less lets every
        // level through.
        mOutputLevel = level;
    }

    /**
     * 输出一条日志记录, 由子类实现具体的输出方式.
     */
    public abstract void log(String level, long time, String thread, String tag, Throwable throwable, String msgWithFormat, Object... args);

    /**
     * Time and thread name are taken here, on the calling thread, so a subclass that hands the
     * record to another thread still records where and when the call was made.
     */
    private void log(String level, String tag, Throwable throwable, String msgWithFormat, Object... args) {
        log(level, System.currentTimeMillis(), Utils.getCurrentThreadName(), tag, throwable, msgWithFormat, args);
    }

    /** 当传入参数为string类型时，把string直接作为tag使用，否则使用其类名 */
    private static String tag(Object obj) {
        // A null tag becomes an empty tag rather than failing.
        if (obj == null) {
            return "";
        }
        return obj instanceof String ? (String) obj : obj.getClass().getSimpleName();
    }
}
