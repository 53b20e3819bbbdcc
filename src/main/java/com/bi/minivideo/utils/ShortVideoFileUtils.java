/*
 * File checks built on FileUtil that never propagate errors: each method logs any Throwable and
 * falls back to a fixed answer. That answer is true for isDirEmpty and false for the other
 * methods. isDirEmpty builds on isDirExist, and createDirIfAbsent replaces a plain file at the
 * path with a folder.
 */
package com.bi.minivideo.utils;

import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.io.File;

public class ShortVideoFileUtils extends FileUtil {

    /**
     * 判断文件夹是否存在
     *
     * @param dir
     * @return
     */
    public static boolean isDirExist(File dir) {
        // A null argument, a missing path, or a plain file at that path all give false.
        boolean isExist = false;
        try {
            if (dir != null && dir.exists() && dir.isDirectory()) {
                isExist = true;
            }
        } catch (Throwable t) {
            MLog.error("ShortVideoFileUtils", "[isDirExsit] throwable=" + t);
        }

        return isExist;
    }

    /**
     * 判断文件夹下面是否包含文件
     *
     * @param dir 文件夹
     * @return true:文件不存在或者文件夹下面没文件, false:文件夹下面包含文件
     */
    public static boolean isDirEmpty(String dir) {
        try {
            File d = new File(dir);
            // A missing path, a plain file, or a folder whose listFiles returns null all count as
            // empty.
            if (isDirExist(d)) {
                File[] files = d.listFiles();
                if (files != null && files.length > 0) {
                    return false;
                }
            }
        } catch (Throwable e) {
            MLog.error("ShortVideoFileUtils", "[isDirContainFile] throwable=" + e);
        }
        return true;
    }

    /**
     * 判断文件夹存不存在，不存在新建文件夹
     *
     * @param dirPath 文件路径
     * @return
     */
    public static boolean createDirIfAbsent(String dirPath) {
        // The result reports only that no exception occurred, not that the folder exists. The
        // return value of mkdir is ignored, and mkdir creates only the last path segment, so a
        // missing parent leaves nothing created.
        try {
            File dir = new File(dirPath);
            if (dir.exists()) {
                if (dir.isDirectory()) {
                    return true;
                } else {
                    // A plain file occupying the path is deleted first so that the folder can take
                    // its name.
                    FileUtil.delete(dir);
                    dir.mkdir();
                    return true;
                }
            } else {
                dir.mkdir();
                return true;
            }
        } catch (Throwable t) {
            MLog.error("ShortVideoFileUtils", "[checkCreateFile] throwable=" + t);
        }
        return false;
    }

    /**
     * 判断文件夹下 有没有同名的文件
     *
     * @param parentDir  文件夹路径
     * @param matchStart 要匹配的文件名
     */
    public static boolean isDirContainFile(File parentDir, String matchStart) {
        try {
            // A null argument, a missing path, a non-folder, or a folder that is empty or cannot
            // be listed all answer false before any name is checked.
            if (parentDir == null || !parentDir.exists() || !parentDir.isDirectory()) {
                return false;
            }
            File[] childFile = parentDir.listFiles();
            if (childFile == null || childFile.length == 0) {
                return false;
            }
            for (File file : childFile) {
                // Matching is an exact, case-sensitive comparison of the whole name, not a prefix:
                // "a.mp4" matches only "a.mp4".
                if (file.getName().equals(matchStart)) {
                    return true;
                }
            }
        } catch (Throwable throwable) {
            MLog.error("ShortVideoFileUtils", "[hasDirectChildSuffixFile] throwable=" + throwable);
        }
        return false;
    }

    /**
     * 判断文件夹下面有无文件名包含特定字符串的文件
     *
     * @param folder 文件夹路径
     * @param substr 文件名中要包含的字符串
     * @return 如果文件夹下面有文件名包含substr则返回true
     */
    public static boolean hasChildContaining(File folder, String substr) {
        try {
            if (folder == null || !folder.exists() || !folder.isDirectory()) {
                return false;
            }

            File[] childFiles = folder.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                return false;
            }

            for (File file : childFiles) {
                // Substring match anywhere in the name: "mp4" matches both "clip.mp4" and
                // "mp4cache".
                if (file.getName().contains(substr)) {
                    return true;
                }
            }
        } catch (Throwable throwable) {
            MLog.error("ShortVideoFileUtils", "[hasDirectChildSuffixFile] throwable=" + throwable);
        }
        return false;
    }
}
