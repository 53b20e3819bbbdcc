/*
 * Implements java.util.zip.Checksum as 64-bit FNV-1a: starting from the offset basis, each byte is
 * XORed into the hash, which is then multiplied by the FNV prime.
 */
package com.bytedance.bdtracker;

import java.util.zip.Checksum;

public class Fnv1aChecksum implements Checksum {
    private long hash = 0xcbf29ce484222325L;

    @Override
    public long getValue() {
        return hash;
    }

    @Override
    public void reset() {
        hash = 0xcbf29ce484222325L;
    }

    @Override
    public void update(int b) {
        // Only the low 8 bits of b are used, and the multiplication wraps modulo 2^64.
        hash ^= b & 0xFF;
        hash *= 0x100000001b3L;
    }

    @Override
    public void update(byte[] b, int off, int len) {
        int end = off + len;
        for (int i = off; i < end; i++) {
            hash ^= b[i] & 0xFF;
            hash *= 0x100000001b3L;
        }
    }
}
