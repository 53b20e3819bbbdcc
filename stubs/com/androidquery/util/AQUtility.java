package com.androidquery.util;

import java.io.Closeable;

/*
 * Stand-in for android-query's AQUtility (com.androidquery.util), which can't be had here: only
 * close(), which closes a stream and ignores a failure to close.
 */
public class AQUtility {
    public static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            // a stream that fails to close is left as it is
        }
    }
}
