package com.dralavo.commonutil.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 工具类:URL操作
 */
public class UrlStringUtils {
    /**
     * 图片URL Size.
     */
    public enum EImgUrlSize {
        SIZE_64_64, SIZE_120_120, SIZE_300_300;
    }

    /**
     * 获取URL中不包含扩展名的文件名,找不到返回空字符串.
     *
     * @param srcFileUrl the src file url
     * @return String the file name without extension
     */
    public static String getFileNameWithoutExtension(String srcFileUrl) {
        String fileUrl = null;
        if (TextUtils.isEmpty(srcFileUrl)) {
            return "";
        } else {
            fileUrl = srcFileUrl;
        }
        // 去掉路径信息
        int beginIdx = fileUrl.lastIndexOf("/") + 1;
        // 去掉扩展名
        int endIdx = fileUrl.lastIndexOf(".");
        // Returns empty when there is no dot, the dot is last, or the dot is at or before the last
        // slash. For example, "a/b.jpg" gives "b", and "a.b/c" gives "".
        if (endIdx < 0 || endIdx >= fileUrl.length() - 1 || beginIdx >= endIdx) {
            return "";
        }
        return fileUrl.substring(beginIdx, endIdx);
    }

    /**
     * A file-name-safe key for a string: the hex MD5 of its UTF-8 bytes.
     */
    public static String toKey(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return String.valueOf(s.hashCode());
        }
    }
}
