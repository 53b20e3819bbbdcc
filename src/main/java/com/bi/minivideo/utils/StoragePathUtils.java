/*
 * Resolves app storage paths and creates their folders. getAppStorageDir picks external files
 * storage or the internal cache. getShenquDir nests a shenqu folder and an optional subfolder
 * under it, and getOrCreateFilePath creates an empty file there. Snapshot folders live under the
 * configured root instead and are chosen by a source string.
 */
package com.bi.minivideo.utils;

import android.content.Context;
import android.os.Environment;

import com.bi.minivideo.data.bean.VideoInfo;
import com.bi.utils.FileStorageUtils;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.io.IOException;

/**
 * 路径生成帮助类
 */
public class StoragePathUtils {

    /**
     * 根据指定目录创建文件
     *
     * @param childDir 子目录
     * @param fileName 文件名
     * @return 文件绝对路径
     */
    public static String getOrCreateFilePath(String childDir, String fileName) throws IOException {
        // A blank subfolder falls back to "download", so files are never created directly in the
        // shenqu folder.
        if (BlankUtil.isBlank(childDir)) {
            childDir = "download";
        }

        String downloadDir = StoragePathUtils.getShenquDir(childDir);
        File file = new File(downloadDir + File.separator + fileName);
        if (!file.exists()) {
            // Creates an empty file only when it is absent; an existing file is returned
            // untouched. A failed creation throws IOException to the caller.
            file.createNewFile();
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取快照目录
     *
     * @param source
     * @return
     */
    public static String getSnapshotDir(String source) {
        String dir;
        // A null source throws NullPointerException in the string switch. "7" and "3" pick their
        // own folders, and any other value uses the recording snapshot folder.
        switch (source) {
            case "7":
                dir = getTalkSongSnapshotDir();
                break;
            case "3":
                dir = getScriptSnapshotDir();
                break;
            default:
                //录制短視頻的片段快照路径
                dir = VideoInfo.getRecordSnapshotDir();
                break;
        }
        return dir;
    }

    /**
     * Unlike the snapshot getters, this only builds the path and does not create the folder.
     */
    public static String getSketchDir(){
        return BasicConfig.getInstance().getRootDir() +
                File.separator +
                "sketch";
    }

    /**
     * 语音配歌的拍摄快照路径
     * @return
     */
    public static String getTalkSongSnapshotDir() {
        String dir = BasicConfig.getInstance().getRootDir() +
                File.separator +
                "talksongsnapshot";

        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    /**
     * 剧本的拍摄快照路径
     * @return
     */
    public static String getScriptSnapshotDir() {
        String dir = BasicConfig.getInstance().getRootDir() +
                File.separator +
                "sciprtsnapshot";

        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }



    public static String getShenquDir(String relativeDir) {
        String dir = getAppStorageDir() +
                File.separator +
                "shenqu";
        // Example: relativeDir "music" gives <app storage>/shenqu/music, while a blank one gives
        // <app storage>/shenqu.
        if (!BlankUtil.isBlank(relativeDir)) {
            dir = dir + File.separator + relativeDir;
        }

        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return dir;
    }

    /**
     * 获取app应用存储目录
     *
     * @return
     */
    public static String getAppStorageDir() {
        Context context = BasicConfig.getInstance().getAppContext();
        String dir;
        // External files storage is used when the config reports it available, or when storage is
        // built in and not removable. Only removable storage that is unavailable falls back to the
        // internal cache folder.
        if (BasicConfig.getInstance().isExternalStorageAvailable()
                || !Environment.isExternalStorageRemovable()) {
            dir = context.getExternalFilesDir(null).getPath();
        } else {
            dir = context.getCacheDir().getPath();
        }
        return dir;
    }
}
