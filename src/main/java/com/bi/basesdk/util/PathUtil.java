/*
 * Finds a file name's extension after the last separator of either kind.
 */
package com.bi.basesdk.util;

/**
 * Path helpers.
 */
public final class PathUtil {
    private PathUtil() {
    }

    /** The extension of the file name in path with its dot (".jpg"), or "" when it has none. */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        int dot = path.lastIndexOf('.');
        // The dot must come after the last separator and must not end the name, so both "a.b/c"
        // and "c." give "".
        return dot > slash && dot < path.length() - 1 ? path.substring(dot) : "";
    }
}
