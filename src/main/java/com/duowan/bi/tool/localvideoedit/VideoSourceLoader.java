/*
 * Runs the video source request as a blocking step inside an Rx flatMap, the same way as the font
 * lookup. It resets success, sends the request, waits up to 3000 ms for VideoSourceCallback, then
 * emits the result or throws so the stream ends with an error.
 */
package com.duowan.bi.tool.localvideoedit;

import io.reactivex.functions.Function;
import com.duowan.bi.entity.GetVideoSourceResult;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.proto.VideoSourceRequest;
import com.ixtebex.lang.wup.CachePolicy;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class VideoSourceLoader implements Function<String, ObservableSource<GetVideoSourceResult>> {
    public VideoSourceLoader(String id, long srcUid, DisposableHolder holder) {
        this.id = id;
        this.srcUid = srcUid;
        this.holder = holder;
    }

    final String id;
    final long srcUid;
    final DisposableHolder holder;

    GetVideoSourceResult result;
    boolean success;

    @Override
    public ObservableSource<GetVideoSourceResult> apply(String anObject) throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        // Reset so a success from an earlier apply on the same loader does not carry over.
        this.success = false;

        VideoSourceRequest request = new VideoSourceRequest(id, srcUid);
        holder.setLatch(latch);
        holder.setTag(request.hashCode());
        HttpRequests.newRequest(this.holder.hashCode(), request).execute(
                CachePolicy.ONLY_NET, new VideoSourceCallback(this, latch)
        );
        try {
            // On timeout the callback can still arrive later and write result and success, but
            // this call has already thrown.
            latch.await(3000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }
        if (!success) {
            throw new Exception("get video source url  error");
        }
        return Observable.just(result);
    }

}
