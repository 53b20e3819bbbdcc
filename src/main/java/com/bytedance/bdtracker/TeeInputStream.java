/*
 * Input stream that copies each byte it reads into a second output stream, writing only the bytes
 * actually returned to the caller. mark does nothing, markSupported reports false and reset always
 * throws.
 */
package com.bytedance.bdtracker;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TeeInputStream extends FilterInputStream {
    private OutputStream tee;

    public int read() throws IOException {
        int b = this.in.read();
        // End of stream (-1) is returned but not copied.
        if (b >= 0) this.tee.write(b);
        return b;
    }

    public void mark(int readlimit) {
    }

    public void reset() throws IOException {
        throw new IOException("Unsupported");
    }

    public boolean markSupported() {
        return false;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        int n = this.in.read(b, off, len);
        // Only the n bytes actually read are copied, so a result of 0 or -1 writes nothing.
        if (n > 0) this.tee.write(b, off, n);
        return n;
    }

    public int read(byte[] b) throws IOException {
        // Routed through the three-argument read, so whole-array reads are copied too.
        return read(b, 0, b.length);
    }

    protected TeeInputStream() {
        super(null);
    }
}
