/*
 * OkHttp interceptor that wraps each response body so its reads are timed. The byte count and read
 * time are reported to HttpDownloadSpeedMonitor when the body reaches its end or a read fails.
 */
package com.yy.mobile.http.download;

import android.os.SystemClock;


import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.RealResponseBody;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class DownloadSpeedIntercepter implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originResponse = chain.proceed(chain.request());
        ResponseBody originBody = originResponse.body();
        RealResponseBody responseBody = null;
        // A response without a body is rebuilt with a null body, and a missing content type
        // becomes an empty string.
        if (originBody != null) {
            MediaType contentType = originBody.contentType();
            String mediaIdentify = contentType == null ? "" : contentType.toString();
            responseBody = new RealResponseBody(mediaIdentify, originBody.contentLength(), Okio.buffer(new SpeedSource(originBody.source())));
        }

        return originResponse
                .newBuilder()
                .body(responseBody)
                .build();
    }

    private class SpeedSource extends ForwardingSource {

        //累计已读取的字节数
        private long mDownloadSize = 0;
        //累计读取耗时(纳秒)
        private long mDownloadTime = 0;

        SpeedSource(Source source) {
            super(source);
        }


        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            // Only time spent inside read is counted, not the gaps between reads.
            long startTime = SystemClock.elapsedRealtimeNanos();
            long bytesRead;
            try {
                bytesRead = super.read(sink, byteCount);
            } catch (Throwable e) {
                mDownloadTime += SystemClock.elapsedRealtimeNanos() - startTime;
                HttpDownloadSpeedMonitor.INSTANCE.addDownloadInfo(mDownloadSize, mDownloadTime);
                throw e;
            }
            mDownloadTime += SystemClock.elapsedRealtimeNanos() - startTime;
            // A non-positive result, such as -1 at end of stream, reports the running totals. The
            // totals are cumulative, so a further read after the end reports them again.
            if (bytesRead > 0) {
                mDownloadSize += bytesRead;
            } else {
                HttpDownloadSpeedMonitor.INSTANCE.addDownloadInfo(mDownloadSize, mDownloadTime);
            }
            return bytesRead;
        }


    }
}
