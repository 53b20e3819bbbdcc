/*
 * Recursive folder copy that merges into dest. Files there are overwritten and files only in dest
 * stay. A failure midway leaves what was already copied.
 */
package com.bi.basesdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies folders with everything in them.
 */
public final class FileCopyUtils {

    private FileCopyUtils() {
    }

    /** Copies the folder src with its content into dest (made when missing), replacing files there. */
    public static void copyDir(String src, String dest) throws IOException {
        copy(new File(src), new File(dest));
    }

    private static void copy(File src, File dest) throws IOException {
        if (src.isDirectory()) {
            // If dest exists as a plain file there is no error here, but copying the children into
            // it then throws IOException.
            if (!dest.exists() && !dest.mkdirs()) {
                throw new IOException("can not make " + dest);
            }
            File[] children = src.listFiles();
            if (children != null) {
                for (File child : children) {
                    copy(child, new File(dest, child.getName()));
                }
            }
            return;
        }
        byte[] buffer = new byte[8192];
        // A missing or unreadable src throws FileNotFoundException here, which is an IOException.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
