/*
 * Performs the font-name lookup as a blocking step inside an Rx flatMap. It sends the request,
 * waits up to 3000 ms on a latch for FontNameCallback to fill in success and fonts, then emits the
 * list or throws so the stream ends with an error.
 */
package com.duowan.bi.tool.localvideoedit;

import io.reactivex.functions.Function;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.proto.FontByNameReq;
import com.ixtebex.lang.wup.CachePolicy;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class FontNameLoader implements Function<List<String>, ObservableSource<ArrayList<FontItem>>> {
    public FontNameLoader(DisposableHolder holder, List fontNames, String localDir) {
        this.holder = holder;
        this.fontNames = fontNames;
        this.localDir = localDir;
    }

    final DisposableHolder holder;
    final List fontNames;
    final String localDir;

    ArrayList<FontItem> fonts;

    boolean success;

    @Override
    public ObservableSource<ArrayList<FontItem>> apply(List<String> list) throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        // Reset before each request so a success from an earlier apply cannot carry over into this
        // one.
        success = false;
        FontByNameReq request = new FontByNameReq(list);
        holder.setLatch(latch);
        holder.setTag(request.hashCode());
        HttpRequests.newRequest(holder.hashCode(), request).execute(
                CachePolicy.ONLY_NET, new FontNameCallback(this, latch, list)
        );
        try {
            // The await result is not checked: after a timeout, success is whatever the callback
            // has set so far, which is false if it has not run.
            latch.await(3000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }
        if (!success) {
            throw new Exception("get font name url list error");
        }
        return Observable.just(fonts);
    }
}
