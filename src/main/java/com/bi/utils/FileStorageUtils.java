/*
 * Builds and creates the app's working folders under a "shenqu" folder inside the disk cache
 * folder that DiskCache returns for "bi". It also offers small helpers for parsing "yyyy-MM-dd
 * HH:mm:ss" times and for measuring or cutting text by a display count. Every folder getter goes
 * through getShenquDir, which rebuilds the path from the app context on each call and creates the
 * folder if it is absent, so callers need no setup order. truncateByDisplayLength calls
 * countDisplayChars first to decide whether any cut is needed.
 */
package com.bi.utils;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.DiskCache;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileStorageUtils {

    public static final String IM_DIR = "bi" + File.separator + "im";

    /**
     * Relative form only; getShenquDir builds its own absolute path from the cache folder and does
     * not read this field.
     */
    public static final String SHENQU_DIR;

    static {
        String imFileDownloadDir = IM_DIR + File.separator + "image";
        String imVoiceRecordDir = IM_DIR + File.separator + "voice";
        SHENQU_DIR = "bi" + File.separator + "shenqu";
    }

    /**
     * The shenqu folder plus "labelsnapshot", created with parents if missing; the path is
     * returned whether or not mkdirs succeeds.
     */
    public static String getLabelSnapshotDir() {
        String labelSnapshotDir = getShenquDir() + File.separator + "labelsnapshot";
        File dir = new File(labelSnapshotDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return labelSnapshotDir;
    }

    public static String getAudioDir() {
        // Creates the shenqu folder through getShenquDir, but not the audio child folder itself.
        return getShenquDir() + File.separator + "audio";
    }

    public static String getShenquDir() {
        // Recomputed on every call from the application context that BasicConfig holds, so nothing
        // is cached between calls.
        File shenQuCacheDir = DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(), "bi");
        String dirCacheAbsPath = shenQuCacheDir.getAbsolutePath() + File.separator + "shenqu";

        File dirCache = new File(dirCacheAbsPath);
        if (!dirCache.exists()) {
            dirCache.mkdirs();
        }
        return dirCacheAbsPath;
    }


    /** The folder that recording and editing work in: the shenqu folder. */
    public static String getWorkDir() {
        return getShenquDir();
    }

    /** Where each video's snapshots go (one child folder a video), created if missing. */
    public static String getVideoSnapshotRootDir() {
        return makeChildDir("videosnapshot");
    }

    /** Where the music that an edit uses is copied, created if missing. */
    public static String getMusicDirectory() {
        return makeChildDir("music");
    }

    private static String makeChildDir(String name) {
        File dir = new File(getShenquDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // getShenquDir already returns an absolute path, so this matches the concatenated form the
        // other getters build.
        return dir.getAbsolutePath();
    }

    /** 0 for a video that is only on this device (no resource id), 1 for one from the server. */
    public static int getVideoTypeByResId(long resId) {
        return resId == 0 ? 0 : 1;
    }

    /**
     * 解析时间字符串（yyyy-MM-dd HH:mm:ss）
     *
     * @param timeString 时间字符串
     * @return 转换过的毫秒时间，解析失败返回 0
     */
    public static long parseToMillis(String timeString) {
        // For example, "D 14:35:20" with D a yyyy-MM-dd date gives that instant in epoch
        // milliseconds.
        SimpleDateFormat sdf = CommonUtils.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        long time = 0;
        try {
            date = sdf.parse(timeString);
            time = date.getTime();
        } catch (ParseException e) {
            MLog.error("ShenquUtils", "toMilliSecondTime ParseException e =" + e);
        }
        return time;
    }

    /**
     * 取 "日期 时:分..." 中的日期与小时，按整点解析为毫秒
     */
    public static long parseHourToMillis(String time) {
        if (BlankUtil.isBlank(time)) {
            return 0;
        }
        // Trace: "D 14:35:20" splits into "D" and "14:35:20", the hour becomes "14", and "D
        // 14:00:00" goes to parseToMillis.
        String[] timeArr = time.split(" ");
        String day = "";
        String hour = "";
        if (!BlankUtil.isBlank(timeArr)) {
            day = timeArr[0];
            // A string with no space gives a one-element array, so the hour stays blank.
            hour = timeArr.length > 1 ? timeArr[1] : "";
        }
        if (!BlankUtil.isBlank(hour)) {
            // A second part with no colon, such as the "14" in "D 14", clears the hour, so the
            // result is 0.
            if (hour.indexOf(":") != -1) {
                String[] strs = hour.split(":");
                hour = strs[0];
            } else {
                hour = "";
            }
        }
        long millis = 0;
        if (!BlankUtil.isBlank(day) && !BlankUtil.isBlank(hour)) {
            String timeFormat = day + " " + hour + ":00:00";
            millis = parseToMillis(timeFormat);
        }
        return millis;
    }

    /**
     * 获取显示文本长度，UTF-8 字节长度为 1、3、4 的字符各按 1 计算
     */
    public static int countDisplayChars(String viewText) {
        if (StringUtils.isEmpty(viewText)) {
            return 0;
        }
        int count = 0;
        // Counts each split element separately, so the total depends on how the default charset
        // encodes each one.
        String[] viewChars = viewText.split("");
        for (int i = 0; i < viewChars.length; i++) {
            byte[] b = viewChars[i].getBytes();
            int length = b.length;
            // Two-byte elements are skipped: under UTF-8, "aé中" gives 1, 2 and 3 bytes, so the
            // count is 2.
            if (length == 3 || length == 4 || length == 1) {
                count += 1;
            }
        }
        return count;
    }

    public static boolean isFileExists(String path) {
        return new File(path).exists();
    }

    public static String truncateByDisplayLength(String viewText, int cutOffCount) {
        int charCount = countDisplayChars(viewText);
        // For a cutOffCount of zero or more, empty or null text comes back unchanged, because
        // countDisplayChars returns 0 for it.
        if (charCount <= cutOffCount) {
            return viewText;
        }
        StringBuilder builder = new StringBuilder();
        String[] viewChars = viewText.split("");
        // The bound is inclusive and counts split elements, not display characters, so "abcdef"
        // with 3 gives "abcd".
        for (int i = 0; i <= cutOffCount; i++) {
            builder.append(viewChars[i]);
        }
        return builder.toString();
    }

    /**
     * 最高字节（带符号右移后）为 127 时返回 2，否则返回 1
     */
    public static int getCharWidth(long codePoint) {
        // Keeps the top byte and shifts it down; 0x7F00000000000000 gives 127, so the width is 2.
        long byteCount = (codePoint & ((long) 0XFF << 56)) >> 56;
        if (127L == byteCount) {
            return 2;
        }
        return 1;
    }
}
