/*
 * Appends little-endian values to an in-memory byte stream; toBytes returns a copy of everything
 * written so far, and size counts those bytes.
 */
package com.yy.mobile.yyprotocol.core;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes protocol values little-endian: Uint32 as 4 bytes, Uint64 as 8, a boolean as 1, a
 * String as a 2-byte length and its UTF-8 bytes.
 */
public class Pack {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public Pack push(Uint32 value) {
        writeLE(value.longValue(), 4);
        return this;
    }

    public Pack push(Uint64 value) {
        writeLE(value.longValue(), 8);
        return this;
    }

    public Pack push(boolean value) {
        out.write(value ? 1 : 0);
        return this;
    }

    public Pack push(String value) {
        // A null string is written as length 0, exactly like an empty string, so it reads back as
        // empty.
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        writeLE(bytes.length, 2);
        out.write(bytes, 0, bytes.length);
        return this;
    }

    public int size() {
        return out.size();
    }

    public byte[] toBytes() {
        return out.toByteArray();
    }

    private void writeLE(long value, int count) {
        for (int i = 0; i < count; i++) {
            // Byte i takes bits 8i to 8i+7: 0x01020304 with count 4 gives 04 03 02 01.
            out.write((int) (value >>> (8 * i)) & 0xFF);
        }
    }
}
