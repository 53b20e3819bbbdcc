package com.yy.mobile.util.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Thread-safe date formatter for a pattern; instances are shared per pattern.
 */
public class FastDateFormat {

    private static final ConcurrentHashMap<String, FastDateFormat> sCache = new ConcurrentHashMap<>();

    private final ThreadLocal<SimpleDateFormat> mFormat;

    private FastDateFormat(final String pattern) {
        mFormat = new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected SimpleDateFormat initialValue() {
                return new SimpleDateFormat(pattern, Locale.getDefault());
            }
        };
    }

    public static FastDateFormat getInstance(String pattern) {
        FastDateFormat format = sCache.get(pattern);
        if (format == null) {
            FastDateFormat created = new FastDateFormat(pattern);
            format = sCache.putIfAbsent(pattern, created);
            if (format == null) {
                format = created;
            }
        }
        return format;
    }

    public String format(long millis) {
        return mFormat.get().format(new Date(millis));
    }

    public String format(Date date) {
        return mFormat.get().format(date);
    }
}
