/*
 * Adds a little-endian short reader to DataInputStream, reading the low byte first, so bytes 0x34
 * then 0x12 give 0x1234.
 */
package com.bytedance.bdtracker;

import java.io.DataInputStream;

public class LittleEndianDataInputStream extends DataInputStream {

    public short readLittleEndianShort() throws Exception {
        int b1 = readUnsignedByte();
        int b2 = readUnsignedByte();
        return (short) (b1 | (b2 << 8));
    }

    protected LittleEndianDataInputStream() {
        super(null);
    }
}
