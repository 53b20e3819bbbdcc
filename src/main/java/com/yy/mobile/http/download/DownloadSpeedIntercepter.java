package com.yy.mobile.http.download;

import android.os.SystemClock;

import com.bytedance.bdtracker.ba1;

import java.io.IOException;

import okhttp3.d0;
import okhttp3.e0;
import okhttp3.w;
import okhttp3.x;

import okio.c;
import okio.h;
import okio.o;

public class DownloadSpeedIntercepter implements w {


    @Override
    public d0 intercept(a chain) throws IOException {
        d0 originResponse = chain.a(chain.request());
        e0 originBody = originResponse.g();
        ba1 responseBody = null;
        if (originBody != null) {
            x contentType = originBody.contentType();
            String mediaIdentify = contentType == null ? "" : contentType.toString();
            responseBody = new ba1(mediaIdentify, originBody.contentLength(), o.a(new SpeedSource(originBody.source())));
        }

        return originResponse
                .v()
                .a(responseBody)
                .a();
    }

    private class SpeedSource extends h {

        //累计已读取的字节数
        private long mDownloadSize = 0;
        //累计读取耗时(纳秒)
        private long mDownloadTime = 0;

        SpeedSource(okio.w source) {
            super(source);
        }


        @Override
        public long read(c sink, long byteCount) throws IOException {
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
            if (bytesRead > 0) {
                mDownloadSize += bytesRead;
            } else {
                // Reached on -1 at end of stream, and also on a 0-byte read, which can report the
                // totals more than once.
                HttpDownloadSpeedMonitor.INSTANCE.addDownloadInfo(mDownloadSize, mDownloadTime);
            }
            return bytesRead;
        }


    }
}
