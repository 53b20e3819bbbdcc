/*
 * Streams a file through SHA-1 in 8 KB chunks and returns the 20-byte digest as 40 lower-case hex
 * characters, or null for a null path or any failure.
 */
package com.yy.mobile.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * SHA-1 digests as lowercase hex text.
 */
public class SHAUtils {

    /** SHA-1 of the file's bytes, or null when the file can't be read. */
    public static String getFileSHAString(String path) {
        if (path == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // b & 0xff turns the signed byte into 0 to 255, so %02x prints exactly two digits:
                // byte -1 gives "ff" and byte 10 gives "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Catching Exception covers a missing file, read errors and an absent algorithm alike.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
