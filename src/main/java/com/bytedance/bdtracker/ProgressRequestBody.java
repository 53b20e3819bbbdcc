/*
 * Wraps an OkHttp response body so that reading it reports progress. Length and content type come
 * straight from the delegate, while source() wraps the delegate's source in a ForwardingSource. On
 * every read, that source passes the delegate's content length and the running byte total to the
 * callback's scheduleRetry.
 */
package com.bytedance.bdtracker;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps a response body and reports how many bytes have been read
 */
public final class ProgressRequestBody<T> extends ResponseBody {

    private ResponseBody delegate;
    private ProgressCallback<?> listener;

    private BufferedSource bufferedSource;

    public ProgressRequestBody(ResponseBody delegate, ProgressCallback<?> listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public BufferedSource source() {
        // Caching means every caller reads through one buffered source and one byte counter; a new
        // wrapper on each call would restart the count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(delegate.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            long bytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long count = super.read(sink, byteCount);
                // A read result of -1 marks end of stream and adds nothing, so the callback still
                // fires once more with the final total.
                bytesRead += count != -1 ? count : 0;
                // The reported length can be -1 when the delegate does not know its size, so
                // callers must handle that case.
                if (listener != null)
                    listener.scheduleRetry(delegate.contentLength(), bytesRead);
                return count;
            }
        };
    }

}
