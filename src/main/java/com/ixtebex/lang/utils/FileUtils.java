/*
 * Appends text to files and deletes file trees, printing errors rather than throwing them.
 */
package com.ixtebex.lang.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileUtils {

    /**
     * The boolean is FileOutputStream's append flag: true adds to the end and false truncates
     * first. A missing file is created when its directory allows it, and text is encoded with the
     * platform default charset.
     */
    public static void appendToFile(String path, String data, boolean create ) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path, create)));
            writer.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns without writing when the file is null or missing, so this overload never creates a
     * file.
     */
    public static void appendToFile(File file, String data, boolean create) {
        if (file == null || !file.exists()) {
            return;
        }
        appendToFile(file.getAbsolutePath(), data, create);
    }

    /**
     * Returns false only when the target is missing, a directory cannot be listed, or something
     * throws. The results of the individual delete calls are ignored, so true does not prove
     * removal.
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        try {
            if (!fileOrDirectory.exists()) {
                return false;
            }

            if (fileOrDirectory.isDirectory() == false) {
                fileOrDirectory.delete();
                return true;
            } else {
                File[] listFiles = fileOrDirectory.listFiles();
                if (listFiles == null) {
                    return false;
                }
                for (int i = 0; i < listFiles.length; i++) {
                    File file = listFiles[i];
                    if (file.isDirectory()) {
                        deleteRecursively(file);
                    } else {
                        file.delete();
                    }
                }
                fileOrDirectory.delete();
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
