/*
 * Lays out the on-disk cache for effect packages under a fixed folder on external storage. Each
 * package gets its own subdirectory, a zip path beside it and a check.json inside it.
 * saveCheckFileCount writes a file count into check.json as JSON, getCheckFileCount reads it back,
 * and countFiles counts what is actually on disk. toExpressionInfo and resolveResourcePaths turn a
 * GameItem and its unpacked folder into an ExpressionInfo and an ExpressionExtInfo.
 */
package com.bi.minivideo.main.camera.record.game.data;

import android.os.Environment;

import com.bi.minivideo.main.expression.ExpressionExtInfo;
import com.bi.minivideo.main.expression.ExpressionInfo;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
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

public class GameDataUtils {
    /**
     * This path is relative to the external storage root; getGameDataDir joins the two with a
     * slash.
     */
    static String gameDataDirName = "bi/.gamedata";
    //缓存目录数据，因为不会改动，不用每次都计算
    private static String cachedDirPath = "";

    /**
     * Builds the path only on the first call. Every call still creates the directory if it is
     * missing and stores its absolute form back in cachedDirPath.
     */
    public static String getGameDataDir() {
        if (FP.empty(cachedDirPath)) {
            cachedDirPath = Environment.getExternalStorageDirectory() + "/" + gameDataDirName;
        }

        File dir = new File(cachedDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        cachedDirPath = dir.getAbsolutePath();

        return cachedDirPath;
    }

    public static String getGameListPath() {
        return getGameDataDir() + File.separator + "gamelist.json";
    }

    /**
     * Creates the subdirectory as a side effect, so getCheckFilePath and getZipPath, which build
     * on it, also create that folder.
     */
    public static String getSubDirectory(String subDirectory) {
        String path = getGameDataDir() + File.separator + subDirectory;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Returns -1 when check.json is missing or unreadable, is not valid JSON, or has no integer
     * count. Lines are joined without separators before parsing.
     */
    public static int getCheckFileCount(String subDirectory) {
        String checkPath = getCheckFilePath(subDirectory);
        File checkFile = new File(checkPath);
        int count = -1;

        FileReader fileReader = null;
        BufferedReader bufferedReader = null;

        try {
            fileReader = new FileReader(checkFile);
            bufferedReader = new BufferedReader(fileReader);
            StringBuilder stringBuilder = new StringBuilder();
            String tmpStr;

            while ((tmpStr = bufferedReader.readLine()) != null) {
                stringBuilder.append(tmpStr);
            }
            JSONObject jsonObject = new JSONObject(stringBuilder.toString());
            count = jsonObject.getInt("count");
            MLog.info("GameDataUtils", "getCheckFileCount count:" + count);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            FileUtil.safeClose(bufferedReader);
            FileUtil.safeClose(fileReader);
        }

        return count;
    }

    /**
     * Counts regular files recursively. A path that is not a directory, including one that does
     * not exist, counts as 1. Example: a folder holding a.png, c.png and sub/b.png gives 3.
     */
    public static int countFiles(String dirPath) {
        int fileCount = 0;
        File dir = new File(dirPath);
        if(dir.isDirectory()) {
            File[] fileArr = dir.listFiles();
            for(int i = 0 ; i < fileArr.length ; i++) {
                File file = fileArr[i];
                if(file.isDirectory()) {
                    fileCount += countFiles(file.getAbsolutePath());
                } else {
                    fileCount ++;
                }
            }
        } else {
            fileCount ++;
        }
        return fileCount;
    }

    /**
     * Unlike getSubDirectory, this only checks the path and creates nothing.
     */
    public static boolean isGameFileExist(String subDirectory) {
        String path = getGameDataDir() + File.separator + subDirectory;
        return FileUtil.isFileExist(path);
    }

    public static String getCheckFilePath(String subDirectory) {
        return getSubDirectory(subDirectory) + File.separator + "check.json";
    }

    /**
     * The zip sits beside its folder: subDirectory "abc" gives <dataDir>/abc.zip, and the call
     * still creates the abc directory.
     */
    public static String getZipPath(String subDirectory) {
        return getSubDirectory(subDirectory) + ".zip";
    }

    /**
     * Copies the bean's fields into a new ExpressionInfo. mType is the item's tab type as text,
     * which String.valueOf turns into "null" when type is unset.
     */
    public static ExpressionInfo toExpressionInfo(GameItem gameItem) {
        GameBean bean = gameItem.getGameBean();
        ExpressionInfo expressionInfo = new ExpressionInfo();

        expressionInfo.mImgId = String.valueOf(bean.id);
        expressionInfo.mTitle = bean.name;
        expressionInfo.mThumbnailUrl = bean.thumb;
        expressionInfo.mUrl = bean.url;
        expressionInfo.md5 = bean.md5;
        expressionInfo.mTip = bean.tip;
        expressionInfo.operationType = bean.operationType;
        expressionInfo.mType = String.valueOf(gameItem.type);
        expressionInfo.mResourceType = bean.resourceType;
        expressionInfo.mTopicName = bean.topicName;
        expressionInfo.expandJsonObj = bean.getExpandJsonObj();
        expressionInfo.mExpandJson = bean.expandJson;

        return expressionInfo;
    }

    /**
     * Scans only the top level of the unpacked folder and compares lower-cased paths, so suffixes
     * match in any letter case. If the folder does not exist, only extInfo.expressionInfo is set.
     */
    public static void resolveResourcePaths(ExpressionInfo expressionInfo, String unZipDirPath, ExpressionExtInfo extInfo) {
        extInfo.expressionInfo = expressionInfo;

        File unZipDir = new File(unZipDirPath);
        if (unZipDir.exists()) {
            File[] files = unZipDir.listFiles();

            if (files == null) {
                tv.athena.klog.api.KLog.e("GameDataUtils", "get unzip files null path:%s may invalid", unZipDirPath);
                return;
            }

            for (File file : files) {
                // A .conf file sets filePath to the folder itself. For an empty operationType or
                // "3", the scan stops here. Example: with operationType "3" and a.conf present,
                // the method returns with filePath set to unZipDirPath.
                if (file.exists() && file.getAbsolutePath().toLowerCase().endsWith(".conf")) {
                    extInfo.filePath = file.getParent();
                    if (StringUtils.isEmpty(expressionInfo.operationType)
                            || expressionInfo.operationType.equals("3")) {
                        return;
                    }
                }
            }

            // In the second pass, the first .ofgame match sets filePath, replacing any folder path
            // from the first pass, and ends the method. Only audio files listed before that match
            // can set voicePath, changeVoicePath or changeVoiceExPath.
            for (File file : files) {
                if (file.exists()) {
                    String absolutePath = file.getAbsolutePath().toLowerCase();
                    if (absolutePath.endsWith(".ofgame")) {
                        extInfo.filePath = file.getAbsolutePath();
                        return;
                    }
                    if (absolutePath.endsWith("bgmusic.mp3")) {
                        extInfo.voicePath = file.getAbsolutePath();
                    }
                    if (absolutePath.endsWith("effectconfig.txt")) {
                        extInfo.changeVoicePath = file.getAbsolutePath();
                    }
                    if (absolutePath.endsWith("example.mp3")) {
                        extInfo.changeVoiceExPath = file.getAbsolutePath();
                    }
                }
            }
        }
    }

    /**
     * Overwrites check.json with {"count":n}. writeBytes keeps only the low byte of each char,
     * which is enough for this ASCII text. Failures are only printed, so after a failed write
     * getCheckFileCount returns whatever the file held before, or -1.
     */
    public static void saveCheckFileCount(String subDirectory, int count) {
        String checkPath = getCheckFilePath(subDirectory);
        File checkFile = new File(checkPath);

        DataOutputStream dataOutputStream = null;
        try {
            dataOutputStream = new DataOutputStream(new FileOutputStream(checkFile));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("count", count);
            String jsonStr = jsonObject.toString();
            MLog.info("GameDataUtils", "unzipFile jsonStr:" + jsonStr);
            dataOutputStream.writeBytes(jsonStr);
            dataOutputStream.flush();
            dataOutputStream.close();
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
