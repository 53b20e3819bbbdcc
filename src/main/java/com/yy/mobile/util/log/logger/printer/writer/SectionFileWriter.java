/*
 * Collects log text in an in-memory StringBuilder and hands it to the underlying FileWriter in one
 * write. A hand-over happens once the buffer passes 4096 chars or once more than two seconds have
 * passed since the last hand-over. With buffering off, every message is handed over at once.
 * Hand-overs go through the base writer, which never flushes the FileWriter. That writer is
 * flushed only on close, including the close that update performs on the old writer.
 */
package com.yy.mobile.util.log.logger.printer.writer;

import android.util.Log;

import com.yy.mobile.util.log.logger.printer.AndroidPrinter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class SectionFileWriter extends AbstractFileWriter {
    private StringBuilder mMsgBuffer;
    private long mLastFlushTime = -1;
    private long mCurrentTime = 0;

    // 如果Buffer累积到阀值, 就去写磁盘
    private static final int BUFFER_SIZE = 1024 * 4;
    // 间隔多久才写一次磁盘的阀值, 默认为2S
    private static final int WRITE_GAP = 1000 * 2;//2S间隔

    public SectionFileWriter() {
        this(null);
    }

    public SectionFileWriter(Writer writer) {
        super(writer);
        // The capacity is 4096 plus a quarter, 5120 chars, which is above the flush threshold.
        mMsgBuffer = new StringBuilder(BUFFER_SIZE + BUFFER_SIZE / 4);
    }

    @Override
    public Writer createWrite(File file) throws IOException {
        // Opens in append mode, so any existing content in the file is kept.
        return new FileWriter(file, true);
    }

    @Override
    public void writer(String message) throws IOException {
        if (message == null) return;
        mMsgBuffer.append(message);
        flushIfNeed();
    }

    @Override
    public void writer(String message, long createTime) throws IOException {
        // createTime is not used; flush timing always reads the system clock.
        if (message == null) return;
        mMsgBuffer.append(message);
        flushIfNeed();
    }

    @Override
    public void close() throws IOException {
        try {
            super.close();
        } catch (IOException e) {
            throw e;
        } catch (IllegalStateException e) {
            // An IllegalStateException from closing is logged rather than rethrown.
            AndroidPrinter.log("E/:", "SectionFileWriter", e, " close error");
        }
    }

    @Override
    public void flush() throws IOException {
        try {
            // The -1 goes to the base write, which ignores it. The buffer is cleared only if that
            // write returns normally, so a failed write keeps the text for the next try.
            super.writer(mMsgBuffer.toString(), -1);
            mMsgBuffer.setLength(0);
        } catch (IOException e) {
            throw e;
        }
    }

    private void flushIfNeed() throws IOException {
        if (!mUseBuffer) {
            flush();
            return;
        }
        // Example: 4097 buffered chars exceed 4096 and flush at once, while exactly 4096 chars
        // wait for the two-second gap.
        if (mMsgBuffer.length() > BUFFER_SIZE) {
            mLastFlushTime = System.currentTimeMillis();
            flush();
        } else {
            mCurrentTime = System.currentTimeMillis();
            // -1 means nothing has been flushed yet, so the first check only starts the clock.
            if (mLastFlushTime == -1) {
                mLastFlushTime = mCurrentTime;
            }
            // 相差的时间已经超过了阀值, 何时去写磁盘
            if (mCurrentTime - mLastFlushTime > WRITE_GAP) {
                mLastFlushTime = mCurrentTime;
                flush();
            }
        }
    }

    @Override
    public void update(Writer writer) {
        // If flushIfNeed decides to flush, text still in mMsgBuffer goes to the new writer, not to
        // the closed one.
        super.update(writer);
        try {
            flushIfNeed();
        } catch (IOException e) {
            Log.e("SectionFileWriter", " error ignore: " + e.getMessage());
        }
    }
}
