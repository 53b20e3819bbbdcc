/*
 * Two byte-array transforms; callers must check each result for null.
 */
package com.yy.mobile.guid;

/**
 * Encrypts and decrypts bytes; each returns null when it fails.
 */
public interface Crypto {
    byte[] encode(byte[] data);

    byte[] decode(byte[] data);
}
