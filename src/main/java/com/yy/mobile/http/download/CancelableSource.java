package com.yy.mobile.http.download;

import io.reactivex.b0;

import java.io.IOException;

import okhttp3.f;

import okio.c;
import okio.h;
import okio.w;

/**
 * emitter 被 dispose 后,在读取时取消请求并抛出异常,避免 Okhttp 流程持续
 */
class CancelableSource extends h {
    private b0<FileInfo> emitter;
    private f call;

    public CancelableSource(b0<FileInfo> emitter, f call, w source) {
        super(source);
        this.emitter = emitter;
        this.call = call;
    }

    /**
     * Checked before each read, so a disposed subscriber stops the transfer at the next chunk: the
     * call is cancelled and the read fails with CancelDownloadException.
     */
    @Override
    public long read(c sink, long byteCount) throws IOException {
        if (emitter.isDisposed()) {
            call.cancel();
            throw new CancelDownloadException();
        }
        return super.read(sink, byteCount);
    }
}
