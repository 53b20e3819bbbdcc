/*
 * Derives a stable 32-character lowercase hex name from a string's MD5 digest, so equal text
 * always maps to the same file name.
 */
package com.yy.bi.videoeditor.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names files after their content: hash(text) is the hex MD5 of the text's UTF-8 bytes.
 */
public final class FileHashUtil {
    private FileHashUtil() {
    }

    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The %02x format pads each byte to two digits, so a byte of 0x0a gives "0a" and
                // the result always has 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Used only if MD5 is unavailable. It gives up to 8 hex digits from String.hashCode,
            // which collide far more easily than the digest.
            return Integer.toHexString(text.hashCode());
        }
    }
}
