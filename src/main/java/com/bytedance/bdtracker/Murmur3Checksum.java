/*
 * Computes a 32-bit MurmurHash3-style checksum incrementally through the java.util.zip.Checksum
 * interface. Bytes are packed little-endian into a four-byte tail, and each full group is mixed
 * into the running hash. The bulk update reads whole groups straight from the array, so the result
 * does not depend on how the input is split across calls. getValue finishes a local copy of the
 * state, so more bytes can follow.
 */
package com.bytedance.bdtracker;

import java.util.zip.Checksum;

public class Murmur3Checksum implements Checksum {

    private static org.greenrobot.essentials.PrimitiveArrayUtils byteReader = org.greenrobot.essentials.PrimitiveArrayUtils.getInstance();

    private final int seed;
    private int hash;
    private int length;
    private int tail;
    private int tailSize;

    public Murmur3Checksum() {
        seed = 0;
    }

    private void mixBlock(int k) {
        hash ^= Integer.rotateLeft(k * 0xcc9e2d51, 15) * 0x1b873593;
        hash = Integer.rotateLeft(hash, 13);
        hash = (hash * 5) - 430675100;
    }

    @Override
    public long getValue() {
        int h = hash;
        // A partial tail is mixed into the copy without the rotate and multiply step that whole
        // blocks get.
        if (tailSize > 0) {
            h ^= Integer.rotateLeft(tail * 0xcc9e2d51, 15) * 0x1b873593;
        }
        h ^= length;
        h ^= h >>> 16;
        h *= 0x85ebca6b;
        h ^= h >>> 13;
        h *= 0xc2b2ae35;
        h ^= h >>> 16;
        // The mask reports the hash as an unsigned value in a long.
        return h & 0xFFFFFFFFL;
    }

    @Override
    public void reset() {
        hash = seed;
        length = 0;
        tailSize = 0;
    }

    @Override
    public void update(int b) {
        switch (tailSize) {
            case 0:
                tail = b & 0xff;
                tailSize = 1;
                break;
            case 1:
                tail |= (b & 0xff) << 8;
                tailSize = 2;
                break;
            case 2:
                tail |= (b & 0xff) << 16;
                tailSize = 3;
                break;
            case 3:
                tail |= (b & 0xff) << 24;
                mixBlock(tail);
                tailSize = 0;
                break;
        }
        length++;
    }

    @Override
    public void update(byte[] b, int off, int len) {
        // A partly filled tail is finished byte by byte first. For example, tailSize 3 and len 10
        // uses one byte here, mixes two blocks, then buffers the last byte.
        while (tailSize != 0 && len > 0) {
            update(b[off]);
            off++;
            len--;
        }
        int remaining = len & 3;
        // end index of the last whole 4-byte block
        int blocks = len - remaining + off;
        for (int i = off; i < blocks; i += 4) {
            mixBlock(byteReader.getIntLE(b, i));
        }
        // Block bytes skip update(int), so length is advanced here by their count.
        length += blocks - off;
        for (int i = 0; i < remaining; i++) {
            update(b[blocks + i]);
        }
    }
}
