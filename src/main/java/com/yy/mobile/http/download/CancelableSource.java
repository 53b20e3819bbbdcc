/*
 * Wraps a download body source. Once the subscriber has disposed, the next read cancels the OkHttp
 * call and throws CancelDownloadException instead of reading further.
 */
package com.yy.mobile.http.download;

import io.reactivex.ObservableEmitter;

import java.io.IOException;

import okhttp3.Call;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

/**
 * emitter 被 dispose 后,在读取时取消请求并抛出异常,避免 Okhttp 流程持续
 */
class CancelableSource extends ForwardingSource {
    private ObservableEmitter<FileInfo> emitter;
    private Call call;

    public CancelableSource(ObservableEmitter<FileInfo> emitter, Call call, Source source) {
        super(source);
        this.emitter = emitter;
        this.call = call;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        // Checked before every read, so cancellation takes effect at the next chunk.
        if (emitter.isDisposed()) {
            call.cancel();
            throw new CancelDownloadException();
        }
        return super.read(sink, byteCount);
    }
}
