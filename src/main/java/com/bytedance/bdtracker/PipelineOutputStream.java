/*
 * In-memory pipe: bytes written here go into a fixed-size ring buffer and are drained by the inner
 * PipelineInputStream. Both sides synchronize on this outer object, so a writer waits while
 * nothing can be stored and a reader waits while nothing is buffered, each woken by notifyAll
 * after the other side makes progress. Closing the writer lets readers drain what remains and then
 * see end of stream, while closing the reader makes later writes fail.
 */
package com.bytedance.bdtracker;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PipelineOutputStream extends OutputStream {

    final RingBuffer buffer;
    boolean closed;
    boolean brokenPipe;

    public PipelineOutputStream() {
        // The default capacity is 8 << 10, which is 8192 bytes.
        this(8 << 10);
    }

    private void ensureOpen() throws IOException {
        // Only the reader's close sets this flag, so writers fail here instead of blocking on a
        // buffer that no one drains.
        if (brokenPipe) {
            throw new IOException("PipelineInputStream was closed (broken " +
                    "pipeline)");
        }
    }

    @Override
    public synchronized void close() throws IOException {
        closed = true;
        notifyWaiters();
    }

    void notifyWaiters() {
        notifyAll();
    }

    /**
     * Readers and writers both block here; callers must already hold this object's monitor, and an
     * interrupt comes out as an IOException.
     */
    void awaitSpace() throws IOException {
        try {
            wait();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    @Override
    public synchronized void write(byte[] source, int offset, int length) throws IOException {
        int amountRead = 0;
        // Loops until every requested byte is stored, because a single buffer.write may take
        // fewer; a call that stores nothing makes the writer wait.
        while (amountRead != length) {
            ensureOpen();
            int currentRead = buffer.write(
                    source,
                    offset + amountRead,
                    length - amountRead
            );
            if (currentRead > 0) {
                amountRead += currentRead;
                notifyWaiters();
            } else {
                awaitSpace();
            }
        }
    }

    public PipelineOutputStream(int bufferSize) {
        buffer = new RingBuffer(bufferSize);
        new PipelineInputStream();
    }

    @Override
    public synchronized void write(int b) throws IOException {
        ensureOpen();
        while (!buffer.writeByte((byte) b)) {
            awaitSpace();
            ensureOpen();
        }
        notifyWaiters();
    }

    protected class PipelineInputStream extends InputStream {

        @Override
        public int available() throws IOException {
            return buffer.available();
        }

        @Override
        public void close() throws IOException {
            synchronized (PipelineOutputStream.this) {
                brokenPipe = true;
                notifyWaiters();
            }
        }

        @Override
        public int read(byte[] dst, int offset, int length) throws IOException {
            // A zero-length read skips both the buffer and the lock: it returns -1 once the writer
            // has closed, and 0 otherwise.
            if (length == 0)
                return closed
                        ? -1
                        : 0;
            synchronized (PipelineOutputStream.this) {
                for (;;) {
                    int read = buffer.read(dst, offset, length);
                    if (read == 0) {
                        // End of stream comes only when the buffer is empty and the writer has
                        // closed, so bytes written before close are still delivered.
                        if (closed)
                            return -1;
                        awaitSpace();
                    }
                    if (read != 0) {
                        notifyWaiters();
                        return read;
                    }
                }
            }
        }

        @Override
        public long skip(long byteCount) throws IOException {
            // The int counter caps a single skip: a request for 5000000000 bytes skips at most
            // 2147483647.
            int remaining = (int) Math.min(byteCount, Integer.MAX_VALUE);
            synchronized (PipelineOutputStream.this) {
                int totalSkipped = 0;
                while (totalSkipped < remaining) {
                    int skipped = buffer.skip(remaining - totalSkipped);
                    if (skipped == 0) {
                        if (closed)
                            return totalSkipped;

                        awaitSpace();
                        continue;
                    }
                    totalSkipped += skipped;
                    notifyWaiters();
                }
                return totalSkipped;
            }
        }

        @Override
        public int read() throws IOException {
            synchronized (PipelineOutputStream.this) {
                int b = buffer.readByte();

                // A readByte result of -1 means nothing is buffered, which leads to a wait unless
                // the writer has closed.
                while (b == -1) {
                    if (closed)
                        return -1;
                    awaitSpace();
                    b = buffer.readByte();
                }
                notifyWaiters();
                return b;
            }
        }
    }
}
