package com.duowan.bi.utils;

/**
 * A news image entry is "thumbnailUrl#fullImageUrl"; the thumbnail url carries the picture's size
 * in its w and h query parameters (e.g. "http://img.example/a.jpg?w=640&h=1280#http://img.example/a_full.jpg").
 */
public class StringSplitUtils {

    private static final String SEPARATOR = "#";

    /** The part before the first '#', or the whole string without one; "" for null. */
    public static String getFirstPart(String str) {
        if (str == null) {
            return "";
        }
        int index = str.indexOf(SEPARATOR);
        return index < 0 ? str : str.substring(0, index);
    }

    /** The part after the first '#'; "" when there is none. */
    public static String getSecondPart(String str) {
        if (str == null) {
            return "";
        }
        int index = str.indexOf(SEPARATOR);
        return index < 0 ? "" : str.substring(index + 1);
    }

    /**
     * Width over height from the url's w and h query parameters, e.g. 0.5 for w=640&h=1280; 0 when
     * either is missing, not a number or not positive.
     */
    public static float getAspectRatio(String url) {
        if (url == null) {
            return 0;
        }
        int query = url.indexOf('?');
        if (query < 0) {
            return 0;
        }
        int width = -1;
        int height = -1;
        for (String pair : url.substring(query + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            try {
                if ("w".equals(key)) {
                    width = Integer.parseInt(pair.substring(eq + 1));
                } else if ("h".equals(key)) {
                    height = Integer.parseInt(pair.substring(eq + 1));
                }
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        if (width <= 0 || height <= 0) {
            return 0;
        }
        return (float) width / height;
    }
}
