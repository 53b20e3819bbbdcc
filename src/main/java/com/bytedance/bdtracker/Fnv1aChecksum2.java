/*
 * Computes the 32-bit FNV-1a hash as a java.util.zip.Checksum. Each byte is XORed into the state,
 * and the state is then multiplied by the FNV prime, with int overflow wrapping modulo 2^32.
 * getValue widens the state to an unsigned long.
 */
package com.bytedance.bdtracker;

import java.util.zip.Checksum;

public class Fnv1aChecksum2 implements Checksum {

    private final static int INIT = 0x811c9dc5;
    private final static int PRIME = 0x01000193;

    private int hash = INIT;

    @Override
    public long getValue() {
        return hash & 0xffffffffL;
    }

    @Override
    public void reset() {
        hash = INIT;
    }

    @Override
    public void update(int b) {
        hash ^= b & 0xff;
        hash *= PRIME;
    }

    @Override
    public void update(byte[] b, int offset, int length) {
        final int end = offset + length;
        for (int i = offset; i < end; i++) {
            hash ^= b[i] & 0xff;
            hash *= PRIME;
        }
    }
}
