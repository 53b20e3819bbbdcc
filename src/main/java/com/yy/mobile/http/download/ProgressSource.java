/*
 * Forwards reads and, after each one, emits a FileInfo with the percentage read so far.
 */
package com.yy.mobile.http.download;

import io.reactivex.ObservableEmitter;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

/**
 * Desc: 读取数据时通过 emitter 发送当前下载进度
 */
public class ProgressSource extends ForwardingSource {
    private ObservableEmitter<FileInfo> emitter;
    long fileSize = 0;
    long curReadingSize = 0;


    @SuppressWarnings("WeakerAccess")
    public ProgressSource(ObservableEmitter<FileInfo> emitter, long residueSize, long fileSize, Source source) {
        super(source);
        this.emitter = emitter;
        // Starts from residueSize, so bytes already present count toward progress.
        this.curReadingSize = residueSize;
        this.fileSize = fileSize;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long inc = super.read(sink, byteCount);
        // Skips end of stream (-1) and an unknown size (fileSize 0 or less).
        if (inc >= 0 && fileSize > 0) {
            curReadingSize += inc;
            // Example: residueSize 200, fileSize 1000 and a 300-byte read give 500 * 100 / 1000 =
            // 50; multiplying first keeps integer precision.
            int progress = (int) (curReadingSize * 100 / fileSize);
            emitter.onNext(new FileInfo(null, progress, false, ""));
        }
        return inc;
    }
}
