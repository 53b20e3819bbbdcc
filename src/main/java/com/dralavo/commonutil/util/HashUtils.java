/*
 * All public methods share one MD5 path: strings become UTF-8 bytes, digest hashes the bytes, and
 * toHex writes each of the 16 result bytes as two lower-case hex digits.
 */
package com.dralavo.commonutil.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex strings, used as stable file names for URLs and cache keys.
 */
public final class HashUtils {

    private HashUtils() {
    }

    public static String hash(String value) {
        return md5(value);
    }

    public static String hash(byte[] data) {
        return toHex(digest(data));
    }

    public static String hashKey(String key) {
        return md5(key);
    }

    public static String hashString(String value) {
        return md5(value);
    }

    public static String md5(String value) {
        // A null value is hashed as the text "null", because String.valueOf turns it into those
        // four characters.
        return toHex(digest(String.valueOf(value).getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two digits, high half first, so a leading zero is kept: the byte
            // 0x0A becomes "0a" and -1 becomes "ff".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
