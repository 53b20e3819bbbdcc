/*
 * Writes log text to a file opened for appending. The text passes through MyBufferedWriter, a
 * 4096-char array, into MyFileWriter, an OutputStreamWriter whose flush also syncs the file
 * descriptor. After each write, flushIfNeed runs. While buffering is on, it pushes to disk only
 * when more than two seconds have passed since the last push, or when the clock has moved
 * backward. With buffering off, every write is flushed, and the first write after
 * setBuffered(false) also runs a forced sync. The writer paths and update share the timing state
 * in mLastWriteMsgTime and mCurrentTime.
 */
package com.yy.mobile.util.log.logger.printer.writer;

import android.util.Log;

import com.yy.mobile.util.log.logger.printer.AndroidPrinter;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 用BufferWriter实现性能方案
 *
 */
public class BufferedFileWriter extends AbstractFileWriter {

    /**
     * Size in chars of the MyBufferedWriter array, not in bytes.
     */
    private static final int BUFFER_SIZE = 1024 * 4;
    // 间隔多久才写一次磁盘的阀值, 默认为2S
    private static final int WRITE_GAP = 1000 * 2;

    /**
     * -1 means no write has been seen yet. The first flushIfNeed call sets it to the current time,
     * so that call does not flush.
     */
    private long mLastWriteMsgTime = -1;
    private long mCurrentTime = 0L;
    /**
     * Set by setBuffered(false) and used up by the next unbuffered flushIfNeed, which then also
     * calls flush(true).
     */
    private volatile boolean mNextForceFlush = false;

    public BufferedFileWriter() {
        this(null);
    }


    public BufferedFileWriter(Writer writer) {
        super(writer);
    }

    @Override
    public Writer createWrite(File file) throws IOException {
        //注意,如果append结果为false，则会丢失所有日志
        MyFileWriter myFileWriter = new MyFileWriter(new FileOutputStream(file, true));
        // The stream is opened before the try, so a failure to open the file propagates as is.
        // Only a failure while building the buffered wrapper closes the stream and ends in the
        // IOException below.
        try {
            return new MyBufferedWriter(myFileWriter, BUFFER_SIZE, null);
        } catch (Exception e) {
            myFileWriter.close();
        }
        throw new IOException("createWrite error");
    }

    /**
     * A createTime below zero means the system clock is used instead.
     */
    private void flushIfNeed(long createTime) throws IOException {
        if (!mUseBuffer) {
            flush();
            if (mNextForceFlush) {
                flush(true);
                mNextForceFlush = false;
            }
            return;
        }

        if (createTime < 0) {
            mCurrentTime = System.currentTimeMillis();
        } else {
            mCurrentTime = createTime;
        }

        if (mLastWriteMsgTime == -1) {
            mLastWriteMsgTime = mCurrentTime;
        }

        // 相差的时间已经超过了阀值, 何时去写磁盘
        if (mCurrentTime - mLastWriteMsgTime > WRITE_GAP || mCurrentTime - mLastWriteMsgTime < 0) {
            // Example: with the last push at 10000, a current time of 12001 gives 2001 > 2000 and
            // flushes, while 12000 does not. A negative gap, from an earlier timestamp, also
            // flushes and resets the base.
            mLastWriteMsgTime = mCurrentTime;
            flush();
        }
    }

    /**
     * flush缓冲区
     * @throws IOException
     */
    @Override
    public void flush() throws IOException {
        // When mFileWriter came from createWrite, this reaches MyBufferedWriter.flush. That call
        // empties cb into MyFileWriter, which then syncs the descriptor, so each such flush ends
        // in fd.sync.
        super.flush();
    }

    @Override
    public void flush(boolean forceSync) throws IOException {
        if (forceSync) {
            // Only a writer made by createWrite can be force-synced; with any other Writer,
            // forceSync does nothing.
            if (mFileWriter instanceof MyBufferedWriter) {
                ((MyBufferedWriter) mFileWriter).flushFroce();
            }
        } else {
            flush();
        }
    }

    @Override
    public void setBuffered(boolean useBuffer) {
        super.setBuffered(useBuffer);
        if (!useBuffer) {
            // Only a switch to unbuffered mode arms the one-time forced sync; turning buffering
            // back on leaves the flag as it is.
            mNextForceFlush = true;
        }
    }

    @Override
    public void update(Writer writer) {
        // The base class closes the old writer first. flushIfNeed then runs against the new one
        // and also moves the timing state forward.
        super.update(writer);
        try {
            flushIfNeed(System.currentTimeMillis());
        } catch (IOException e) {
            Log.e("BufferedFileWriter", " error ignore: " + e.getMessage());
        }
    }

    @Override
    public void writer(String message) throws IOException {
        if (message == null) return;
        super.writer(message);
        flushIfNeed(System.currentTimeMillis());
    }

    @Override
    public void writer(String message, long createTime) throws IOException {
        if (message == null) return;
        super.writer(message, createTime);
        // A non-negative createTime drives the two-second gap in place of the wall clock. An entry
        // stamped earlier than the last push gives a negative gap and flushes.
        flushIfNeed(createTime);
    }

    /**
     * Keeps the FileOutputStream so flush can reach its descriptor. Both flush and flushForce push
     * OutputStreamWriter's pending output and then sync the file to storage.
     */
    public class MyFileWriter extends OutputStreamWriter {
        private FileOutputStream mMyOut;

        public MyFileWriter(FileOutputStream out) throws IOException {
            super(out);
            mMyOut = out;
        }

        @Override
        public void close() throws IOException {
            try {
                super.close();
            } catch (IOException e) {
                throw e;
            } catch (IllegalStateException e) {
                // An IllegalStateException from closing is logged and swallowed, while an
                // IOException still propagates.
                AndroidPrinter.log("E/:", "MyFileWriter", e, " close error");
            }
        }

        @Override
        public void flush() throws IOException {
            super.flush();
            if (mMyOut != null) {
                //特殊的同步
                FileDescriptor fd = mMyOut.getFD();
                if (fd != null) {
                    // sync blocks until the system has written the file's buffered data to the
                    // device.
                    fd.sync();
                }
            }
        }

        public void flushForce() throws IOException {
            super.flush();
            if (mMyOut != null) {
                //特殊的同步
                FileDescriptor fd = mMyOut.getFD();
                if (fd != null) {
                    fd.sync();
                }
            }
        }
    }

    /**
     * Fixed-size char buffer: cb holds nChars slots and nextChar is the first free one. Content
     * goes to out only when cb fills, on flush, or on close.
     */
    private static class MyBufferedWriter extends Writer {

        interface IFlushCallBack{
            void onFlushed();
        }

        private static int defaultCharBufferSize = 4 * 1024;

        private MyFileWriter out;
        private int nextChar; //设置当前指针位置（cb的下标）
        private int nChars;//缓存的大小
        private char cb[]; //缓存区
        public MyBufferedWriter(MyFileWriter out){
            this(out,defaultCharBufferSize,null);
        }
        public MyBufferedWriter(MyFileWriter out, int sz,IFlushCallBack callBack) {
            if (sz <= 0)
                throw new IllegalArgumentException("Buffer size <= 0");
            this.out = out;
            cb = new char[sz];
            nChars = sz;
            nextChar = 0;
        }


        @Override
        public void write(int c) throws IOException {
            // When the buffer is full it is handed to out before storing, so the store index is
            // always below nChars.
            if (nextChar >= nChars){
                flushBuffer();
            }
            cb[nextChar++] = (char) c;
        }

        @Override
        public void write(char[] cbuf, int off, int len) throws IOException {
            if ((off < 0) || (off > cbuf.length) || (len < 0) ||
                    ((off + len) > cbuf.length) || ((off + len) < 0)) {
                throw new IndexOutOfBoundsException();
            } else if (len == 0) {
                return;
            }
            if (len >= nChars) {
                /* If the request length exceeds the size of the output buffer,
                   flush the buffer and then write the data directly.  In this
                   way buffered streams will cascade harmlessly. */
                flushBuffer();
                out.write(cbuf, off, len);
                return;
            }
            // Example with nChars 4096, nextChar 4000 and len 200: d is 96, cb fills and is
            // flushed, and the remaining 104 chars go in starting at index 0.
            int b = off, t = off + len;
            while (b < t) {
                int d = min(nChars - nextChar, t - b);
                System.arraycopy(cbuf, b, cb, nextChar, d);
                b += d;
                nextChar += d;
                if (nextChar >= nChars) {
                    flushBuffer();
                }
            }

        }

        @Override
        public void write(String str,int off,int len) throws IOException {
            // Unlike the char-array version, this has no range check and no bypass. A long string
            // is copied in chunks the size of the buffer, with a flush each time cb fills.
            int b = off, t = off + len;
            while (b < t) {
                int d = min(nChars - nextChar, t - b);
                str.getChars(b, b + d, cb, nextChar);
                b += d;
                nextChar += d;
                if (nextChar >= nChars) {
                    flushBuffer();
                }
            }
        }

        private int min(int a, int b) {
            if (a < b) return a;
            return b;
        }

        @Override
        public void flush() throws IOException {
            flushBuffer();
            // cb is emptied first so out receives the text in order; then MyFileWriter.flush
            // pushes and syncs it.
            out.flush();
        }

        @Override
        public void close() throws IOException {
            if (out == null) {
                return;
            }
            // finally closes out even if the last buffer write fails. Afterwards out and cb are
            // cleared, so a second close returns at once.
            try {
                flushBuffer();
            } finally {
                out.close();
                out = null;
                cb = null;
            }
        }
        /**
         * Writes a single newline ('\n') character.
         * 这里调这个write方法会导致当换行时并不能将缓存的内容写到文件中
         *
         * @exception  IOException  If an I/O error occurs
         */
        public void newLine() throws IOException {
            write('\n');
        }

        /** 往文件输出流里面写 */
        void flushBuffer() throws IOException {
            if (nextChar == 0) {
                return;
            }
            out.write(cb, 0, nextChar);
            nextChar = 0;
        }

        public void flushFroce() throws IOException {
            // Forwards to MyFileWriter.flushForce, which flushes and syncs out. Chars still held
            // in cb are not passed on by this call.
            out.flushForce();
        }

    }
}
