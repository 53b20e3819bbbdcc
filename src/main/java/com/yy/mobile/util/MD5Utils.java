/*
 * Computes MD5 through one shared digest helper: strings are hashed as UTF-8, and fileDigest
 * streams files in 8 KB chunks. The 16 raw bytes become 32 lower-case hex characters or, for
 * Content-MD5, no-wrap Base64. Failure shows as "" from the hex methods and null from the Base64
 * one.
 */
package com.yy.mobile.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of strings and files, as lower-case hex (or Base64 where named).
 */
public class MD5Utils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private static String hex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each byte gives two hex digits, high nibble first; masking with 0xf removes sign
            // extension, so byte 0xAB (-85) gives 'a' then 'b'.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is one of the digests every Java platform must offer, so the checked exception
            // is rethrown unchecked instead of being handled.
            throw new IllegalStateException(e);
        }
    }

    public static String getMD5String(String s) {
        if (s == null) {
            return "";
        }
        try {
            // getBytes("UTF-8") declares UnsupportedEncodingException, a subclass of IOException,
            // which is what the catch below handles.
            return hex(md5().digest(s.getBytes("UTF-8")));
        } catch (IOException e) {
            return "";
        }
    }

    /** The file's MD5 digest, or null when it can't be read. */
    private static byte[] fileDigest(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = md5();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return digest.digest();
        } catch (IOException e) {
            return null;
        } finally {
            FileUtil.safeClose(in);
        }
    }

    /** Hex MD5 of the file, or "" when it can't be read. */
    public static String fileMd5(File file) {
        byte[] d = fileDigest(file);
        return d == null ? "" : hex(d);
    }

    public static String getFileMD5String(File file) {
        return fileMd5(file);
    }

    public static String getFileMd5String(String path) {
        return path == null ? "" : fileMd5(new File(path));
    }

    /** Base64 (no wrap) of the file's MD5, as HTTP Content-MD5 gives it; null when unreadable. */
    public static String getFileMD5Base64String(File file) {
        byte[] d = fileDigest(file);
        return d == null ? null : Base64.encodeToString(d, Base64.NO_WRAP);
    }
}
