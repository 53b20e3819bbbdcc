/*
 * Deletes files and folder trees, creates files with their folders, moves and writes files, closes
 * streams quietly and unpacks zips, mostly turning a null path or missing file into false. Every
 * delete variant ends in the recursive delete(File), and safeClose is the shared close step in
 * finally blocks here and in MD5Utils.
 */
package com.yy.mobile.util;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers that accept null paths.
 */
public class FileUtil {

    public static boolean isFileExist(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean delete(File file) {
        // A missing file gives false, so deleting twice is harmless and deleteDir on an absent
        // folder returns false.
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            // Children go first because File.delete fails on a non-empty folder; a child that
            // can't be removed leaves its folder in place and the call returns false.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    public static void delete(List<String> paths) {
        if (paths == null) {
            return;
        }
        // Each path is tried on its own; a null or failing one does not stop the rest, and no
        // result is reported.
        for (String path : paths) {
            delete(path);
        }
    }

    public static boolean deleteDir(String path) {
        return delete(path);
    }

    /** True when the path is not a folder, or is a folder with nothing in it. */
    public static boolean isDirEmpty(String path) {
        if (path == null) {
            return true;
        }
        // listFiles is null both for a missing path and for a plain file, so both count as empty.
        File[] children = new File(path).listFiles();
        return children == null || children.length == 0;
    }

    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                // Any exception from close is swallowed, so a close failure in a finally block
                // does not replace the result already chosen.
                closeable.close();
            } catch (Exception ignored) {
                // nothing to do
            }
        }
    }

    public static boolean createNewFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            // An existing file counts as success; the mkdirs result is not checked, so a folder
            // that can't be made surfaces as an IOException and false.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** Moves the file to newPath, replacing what is there. */
    public static boolean rename(File file, String newPath) {
        if (file == null || newPath == null || !file.exists()) {
            return false;
        }
        File target = new File(newPath);
        // The existing target is deleted before renameTo, so it is already gone if the move then
        // fails.
        if (target.exists()) {
            target.delete();
        }
        return file.renameTo(target);
    }

    /**
     * Writes the bytes to the file, appending or replacing it; with createFile the file and its
     * folders are made first.
     */
    public static boolean writeBytesToFile(File file, byte[] data, boolean append, boolean createFile) {
        if (file == null || data == null) {
            return false;
        }
        // Only the parent folders are made here; FileOutputStream creates the file itself when it
        // opens. Without createFile, a missing file returns false below.
        if (createFile && !file.exists()) {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
        }
        if (!createFile && !file.exists()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file, append));
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            safeClose(out);
        }
    }

    /**
     * Unpacks the zip into destDir. When prefix is not empty, only entries whose names start with
     * it are unpacked. Entries that would land outside destDir are refused. Returns the files written.
     */
    public static File[] unzip(File zipFile, String destDir, String prefix) throws IOException {
        File dest = new File(destDir);
        if (!dest.exists() && !dest.mkdirs()) {
            throw new IOException("can not create dir " + destDir);
        }
        // The trailing separator keeps a sibling folder such as destDir + "2" from passing the
        // prefix test below.
        String destCanonical = dest.getCanonicalPath() + File.separator;
        ZipInputStream zis = null;
        java.util.List<File> written = new java.util.ArrayList<>();
        try {
            zis = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                String name = entry.getName();
                // The prefix filter runs on the raw entry name: prefix "res/" keeps "res/a.png"
                // and skips "lib/x.so".
                if (prefix != null && prefix.length() > 0 && !name.startsWith(prefix)) {
                    continue;
                }
                File out = new File(dest, name);
                // Names are resolved against dest and canonicalised: with destDir /data/x, the
                // entry "../y" becomes /data/y. That fails the test and aborts the whole unzip,
                // leaving files already written in place.
                if (!out.getCanonicalPath().startsWith(destCanonical)) {
                    throw new IOException("zip entry outside of target dir: " + name);
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(out);
                try {
                    int n;
                    // zis.read returns -1 at the end of the current entry, so this copies one
                    // entry only; the next getNextEntry moves on. Folder entries are made above
                    // but are never added to the returned array.
                    while ((n = zis.read(buffer)) > 0) {
                        fos.write(buffer, 0, n);
                    }
                } finally {
                    safeClose(fos);
                }
                written.add(out);
            }
        } finally {
            safeClose(zis);
        }
        return written.toArray(new File[0]);
    }

    public static File[] unzip(String zipPath, String destDir, String prefix) throws IOException {
        return unzip(new File(zipPath), destDir, prefix);
    }

    /**
     * Copies until the end of the stream without closing either stream; the caller owns both.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
