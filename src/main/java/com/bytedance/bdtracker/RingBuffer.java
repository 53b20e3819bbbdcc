/*
 * A fixed-size byte FIFO shared between threads: every method is synchronized on the buffer.
 * Writers append at writePos and readers consume from readPos, and both positions wrap to zero at
 * capacity. count tracks the stored bytes, so full and empty stay distinct even when both
 * positions are equal.
 */
package com.bytedance.bdtracker;

public class RingBuffer {
    private final byte[] buffer;

    private final int capacity;

    private int writePos;

    private int readPos;

    /**
     * Needed because readPos equal to writePos means either empty or full.
     */
    private int count;

    public RingBuffer() {
        this(8 * 1024);
    }

    public RingBuffer(int capacity) {
        this.capacity = capacity;
        this.buffer = new byte[this.capacity];
    }

    public synchronized int write(byte[] data, int offset, int len) {
        // A full buffer accepts nothing and returns 0, so callers must check the return value and
        // retry.
        if (count == capacity) return 0;
        // Free space runs up to readPos when the write position is behind it; otherwise it runs to
        // the array end and may continue after wrapping.
        int end = writePos < readPos ? readPos : capacity;
        int n = Math.min(end - writePos, len);
        System.arraycopy(data, offset, buffer, writePos, n);
        writePos += n;
        if (writePos == capacity) {
            // wrap around and continue writing at the start of the buffer
            int n2 = Math.min(len - n, readPos);
            if (n2 > 0) {
                System.arraycopy(data, offset + n, buffer, 0, n2);
                writePos = n2;
                n += n2;
            } else {
                writePos = 0;
            }
        }
        // For example, with capacity 8, readPos 3, writePos 6 and count 3, writing 4 bytes copies
        // 2 to the end, wraps, copies 2 more at 0, and leaves writePos 2 and count 7.
        count += n;
        return n;
    }

    public synchronized boolean writeByte(byte data) {
        if (count == capacity) return false;
        buffer[writePos] = data;
        // The modulo wraps the position from capacity minus one back to zero.
        writePos = (writePos + 1) % capacity;
        count++;
        return true;
    }

    public synchronized int read(byte[] buf, int offset, int len) {
        if (count == 0) return 0;
        // Stored data runs up to writePos when it is ahead; otherwise it runs to the array end and
        // wraps.
        int end = readPos < writePos ? writePos : capacity;
        int n = Math.min(end - readPos, len);
        System.arraycopy(buffer, readPos, buf, offset, n);
        readPos += n;
        if (readPos == capacity) {
            // wrap around and continue reading from the start of the buffer
            int n2 = Math.min(len - n, writePos);
            if (n2 > 0) {
                System.arraycopy(buffer, 0, buf, offset + n, n2);
                readPos = n2;
                n += n2;
            } else {
                readPos = 0;
            }
        }
        // A short read returns fewer than len bytes; 0 means the buffer was empty.
        count -= n;
        return n;
    }

    public synchronized int readByte() {
        // Returns -1 only when empty; a stored byte is returned unsigned, in the range 0 to
        // 255.
        if (count == 0) return -1;
        byte result = buffer[readPos];
        readPos = (readPos + 1) % capacity;
        count--;
        return result & 0xFF;
    }

    public synchronized int skip(int n) {
        // Skipping more than is stored discards only what is present and reports that count.
        int total = Math.min(n, count);
        readPos = (readPos + total) % capacity;
        count -= total;
        return total;
    }

    public synchronized int available() {
        return count;
    }
}
