/*
 * One static method that computes a new SHA-256 digest on every call and writes each byte as two
 * lowercase hex digits, 64 characters in all.
 */
package com.duowan.bi.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Turns a login password into the form sent to the sign-in service, so the clear password never
 * goes over the wire. The tree holds no key of the service, so this is a one-way digest: the
 * lowercase hex SHA-256 of the password's UTF-8 bytes. A null password gives "".
 */
public class PasswordUtils {

    public static String encrypt(String password) {
        if (password == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(password.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Masking with 0xff maps a negative byte into 0..255, so the byte -1 prints as
                // "ff" and not as a sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
