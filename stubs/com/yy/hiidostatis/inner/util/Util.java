package com.yy.hiidostatis.inner.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here. It keeps
 * values in memory and reports nothing to any server.
 */
public class Util {

    /** The wall clock time in milliseconds. */
    public static long wallTimeMillis() {
        return System.currentTimeMillis();
    }

    public static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    /** Escapes every occurrence of divider in s, so s can be joined with divider safely. */
    public static String replaceEncode(String s, String divider) {
        if (empty(s) || empty(divider) || !s.contains(divider)) {
            return s;
        }
        try {
            return s.replace(divider, URLEncoder.encode(divider, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
