/*
 * Manages an on-disk store of effect data under one base directory on external storage. It
 * resolves and creates the base directory and per-effect subdirectories, builds paths for zip
 * archives and versioned effect lists, counts files recursively, and reads or writes a small
 * check.json that holds a count. Every path helper goes through getBaseDir, which caches the
 * resolved absolute path in a static field after its first call. Read and write failures are
 * printed and swallowed, and readCheckCount reports them as -1.
 */
package com.bytedance.bdtracker;

import android.os.Environment;

import com.bi.basesdk.util.FileDeleteUtils;
import com.bi.basesdk.util.FileUtils;
import com.yy.mobile.util.log.MLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class EffectDataUtils {
    static String EFFECT_DATA_DIR = "lanvibex/.effectdata";
    private static String baseDir = "";

    /**
     * Any path that is not a directory, including one that does not exist, counts as 1. For
     * example, a directory holding two files and a subdirectory with three files gives 5.
     */
    public static int countFiles(String strPath) {
        int count = 0;
        File dir = new File(strPath);
        if (dir.isDirectory()) {// 判断是否文件夹
            File[] files = dir.listFiles();// 获取文件夹下的所有文件
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    count += countFiles(files[i].getAbsolutePath());
                } else {
                    count++;
                }
            }
        } else {
            count++;
            return count;
        }
        return count;
    }

    /**
     * The first call builds the path from external storage, and later calls reuse the cached
     * absolute path. The directory is created if missing, and the result of mkdirs is ignored, so
     * the path is returned either way.
     */
    public static String getBaseDir() {
        String rootDir;
        if (StringUtils2.isEmpty(baseDir)) {
            rootDir = Environment.getExternalStorageDirectory() + "/" + EFFECT_DATA_DIR;
        } else {
            rootDir = baseDir;
        }
        File root = new File(rootDir);

        if (!root.exists()) {
            root.mkdirs();
        }

        baseDir = root.getAbsolutePath();
        return baseDir;
    }

    /**
     * 指定名称的文件夹
     */
    public static boolean deleteEffectDir(String subDirName) {
        String strPath = getBaseDir() + File.separator + subDirName;
        return FileDeleteUtils.delete(strPath);
    }

    public static String getEffectSubDir(String subDirName) {
        String baseDir = getBaseDir();
        String dir = baseDir + File.separator + subDirName;
        File subDir = new File(dir);
        if (!subDir.exists()) {
            subDir.mkdirs();
        }
        return subDir.getAbsolutePath();
    }

    /**
     * This creates the effect's subdirectory as a side effect and places the zip beside it, so
     * base/foo gives base/foo.zip.
     */
    public static String getZipPath(String effectName) {
        return getEffectSubDir(effectName) + ".zip";
    }

    public static String getEffectListPath(String version) {
        return getBaseDir() + File.separator + "Effectlist_" + version + ".json";
    }

    public static String getCheckFilePath(String subDirName) {
        String subDir = getEffectSubDir(subDirName);
        return subDir + File.separator + "check.json";
    }

    /**
     * Returns -1 when the file is missing or unreadable, is not valid JSON, or lacks an integer
     * count.
     */
    public static int readCheckCount(String subDirName) {
        String strFilePath = getCheckFilePath(subDirName);
        File file = new File(strFilePath);
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            JSONObject obj = new JSONObject(sb.toString());
            int count = obj.getInt("count");
            MLog.info("EffectDataUtils", "getCheckFileCount count:" + count);
            return count;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(br);
        }
        return -1;
    }

    /**
     * writeBytes keeps only the low byte of each char, which is enough for the ASCII JSON built
     * here, such as {"count":12}.
     */
    public static void writeCheckFile(String subDirName, int count) {
        String strFilePath = getCheckFilePath(subDirName);
        File file = new File(strFilePath);
        try {
            DataOutputStream output = new DataOutputStream(new FileOutputStream(file));
            JSONObject obj = new JSONObject();
            obj.put("count", count);
            String jsonStr = obj.toString();
            MLog.info("EffectDataUtils", "unzipFile jsonStr:" + jsonStr);
            output.writeBytes(jsonStr);
            output.flush();
            output.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
