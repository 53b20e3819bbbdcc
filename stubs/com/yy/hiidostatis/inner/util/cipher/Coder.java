package com.yy.hiidostatis.inner.util.cipher;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: hashing helpers.
 * It records nothing remote.
 */
public class Coder {

    /** The lower-case hex MD5 of the UTF-8 bytes of data. */
    public static String encryptMD5(String data) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] digest = md.digest(data.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
