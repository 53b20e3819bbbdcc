/*
 * Base for log file writers. It holds the current Writer in mFileWriter and passes text, flush and
 * close through to it, doing nothing while that Writer is null. Write, flush and close each repeat
 * the failing Writer call once on IOException, so a second failure reaches the caller. Subclasses
 * open Writers through createWrite, and update swaps in a new one after closing the old.
 * mUseBuffer is only stored here; subclasses read it.
 */
package com.yy.mobile.util.log.logger.printer.writer;

import com.yy.mobile.util.log.logger.printer.AndroidPrinter;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

public abstract class AbstractFileWriter {
    protected Writer mFileWriter;
    protected volatile boolean mUseBuffer = true;


    public AbstractFileWriter() {
        this(null);
    }

    public AbstractFileWriter(Writer writer) {
        mFileWriter = writer;
    }

    public abstract Writer createWrite(File file) throws IOException;

    public void writer(String message) throws IOException {
        if (message == null || mFileWriter == null) return;
        try {
            mFileWriter.write(message);
        } catch (IOException e) {
            mFileWriter.write(message);
        }
    }

    /**
     * createTime is ignored at this level.
     */
    public void writer(String message, long createTime) throws IOException {
        if (message == null || mFileWriter == null) return;
        try {
            mFileWriter.write(message);
        } catch (IOException e) {
            mFileWriter.write(message);
        }
    }

    public void close() throws IOException {
        if (mFileWriter == null) return;
        try {
            // Flush runs before close so pending text is written. If either call throws, close is
            // tried again and its exception propagates.
            mFileWriter.flush();
            mFileWriter.close();
        } catch (IOException e) {
            mFileWriter.close();
        }
    }

    public void flush() throws IOException {
        if (mFileWriter == null) return;
        try {
            mFileWriter.flush();
        } catch (IOException e) {
            mFileWriter.flush();
        }
    }

    /**
     * No-op here; BufferedFileWriter overrides it to force a sync.
     */
    public void flush(boolean forceSync) throws IOException {
    }

    public void setBuffered(boolean useBuffer) {
        mUseBuffer = useBuffer;
    }

    public void update(Writer writer) {
        if (writer == null) {
            return;
        }

        if (mFileWriter != null) {
            try {
                // A close failure is only logged, and the new writer is installed anyway.
                close();
            } catch (IOException ce) {
                AndroidPrinter.log("E/:", "AbstractFileWriter", ce, " close error");
            }
        }

        mFileWriter = writer;
    }
}
