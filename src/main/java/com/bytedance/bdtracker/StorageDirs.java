/*
 * Builds paths under a shenqu folder in the disk cache root, creating directories and files on
 * demand, and gives a musicstore path under FileStorageUtils' shenqu directory.
 */
package com.bytedance.bdtracker;

import com.bi.utils.FileStorageUtils;
import com.yy.mobile.http.DiskCache;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.io.IOException;

public class StorageDirs {

    /**
     * A blank path falls back to download: path "" and name "a.mp3" give
     * root/shenqu/download/a.mp3, created empty if absent. If the directory cannot be made,
     * createNewFile throws IOException.
     */
    public static String getOrCreateFile(String path, String fileName) throws IOException {
        if (BlankUtil.isBlank(path)) {
            path = "download";
        }
        String downloadDir = getShenquDir(path);
        File file = new File(downloadDir + File.separator + fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file.getAbsolutePath();
    }

    public static String getShenquDir(String path) {
        String shenquDir = DiskCache.getRootPath() + File.separator + "shenqu";
        if (!BlankUtil.isBlank(path)) {
            shenquDir = shenquDir + File.separator + path;
        }
        File file = new File(shenquDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return shenquDir;
    }

    /**
     * Only builds the path; unlike getShenquDir, it creates no directory.
     */
    public static String getMusicStoreDir() {
        return FileStorageUtils.getShenquDir() + File.separator + "musicstore";
    }
}
