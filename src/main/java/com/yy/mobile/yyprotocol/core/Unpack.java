/*
 * Reads little-endian values from a byte array, moving the cursor pos forward by each value's
 * width; size is the number of bytes left.
 */
package com.yy.mobile.yyprotocol.core;

import java.nio.charset.StandardCharsets;

/**
 * Reads what Pack wrote, in the same order; reading past the end throws
 * IndexOutOfBoundsException.
 */
public class Unpack {
    private final byte[] data;
    private int pos;

    public Unpack(byte[] data) {
        // A null array reads as empty, so the first pop throws.
        this.data = data == null ? new byte[0] : data;
    }

    public Uint32 popUint32() {
        return new Uint32(readLE(4));
    }

    public Uint64 popUint64() {
        return new Uint64(readLE(8));
    }

    public boolean popBoolean() {
        return readLE(1) != 0;
    }

    public String popString() {
        int length = (int) readLE(2);
        need(length);
        // Malformed UTF-8 becomes replacement characters rather than an error.
        String value = new String(data, pos, length, StandardCharsets.UTF_8);
        pos += length;
        return value;
    }

    public int size() {
        return data.length - pos;
    }

    private long readLE(int count) {
        need(count);
        long value = 0;
        for (int i = 0; i < count; i++) {
            // The 0xFFL mask stops negative bytes from sign-extending; the bytes 04 03 02 01 give
            // 0x01020304.
            value |= (data[pos + i] & 0xFFL) << (8 * i);
        }
        pos += count;
        return value;
    }

    private void need(int count) {
        // The check runs before any read, so a failed pop leaves pos where it was.
        if (pos + count > data.length) {
            throw new IndexOutOfBoundsException("unpack needs " + count + " bytes, has " + (data.length - pos));
        }
    }
}
