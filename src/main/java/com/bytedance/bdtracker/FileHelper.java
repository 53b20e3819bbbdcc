/*
 * Static file utilities: deleteFile removes a file or a whole folder tree depth first, and
 * moveFile tries a rename and falls back to a byte copy followed by deleting the source.
 */
package com.bytedance.bdtracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File moves and deletes of the video editor.
 */
public final class FileHelper {
    private FileHelper() {
    }

    /** Deletes the file at path (a folder with everything in it); true when nothing is left there. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.isDirectory() ? file.listFiles() : null;
        // Children go first because File.delete fails on a folder that is not empty; any child
        // that stays makes the folder's delete, and so the result, false.
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return !file.exists() || file.delete();
    }

    /**
     * Moves src to dst, replacing dst; renames when it can, else copies and deletes src. True when
     * dst holds the file afterwards.
     */
    public static boolean moveFile(String src, String dst) {
        File from = new File(src);
        File to = new File(dst);
        if (!from.exists()) {
            return false;
        }
        File dir = to.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // An existing destination is removed first, since renameTo may fail when the target
        // exists.
        if (to.exists()) {
            to.delete();
        }
        if (from.renameTo(to)) {
            return true;
        }
        // A rename can fail, for example across file systems; the copy then streams 8 KiB at a
        // time.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // A failed copy removes the partial destination and keeps the source.
            to.delete();
            return false;
        }
        from.delete();
        return true;
    }
}
