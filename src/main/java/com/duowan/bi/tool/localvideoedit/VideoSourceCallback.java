/*
 * Completes a VideoSourceLoader's request by storing the parsed video source and the success flag
 * on the loader. A disposed holder, a non-OK code or null data each count as failure, and every
 * path counts down the latch so the loader stops waiting.
 */
package com.duowan.bi.tool.localvideoedit;

import com.duowan.bi.entity.GetVideoSourceResult;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.VideoSourceRequest;

import java.util.concurrent.CountDownLatch;

class VideoSourceCallback implements ResultCallback {
    public VideoSourceCallback(VideoSourceLoader owner, CountDownLatch latch) {
        this.owner = owner;
        this.latch = latch;
    }

    final VideoSourceLoader owner;
    final CountDownLatch latch;

    @Override
    public void onResult(NetResult result) {
        // Checked first, so a cancelled load fails without reading the reply.
        if (owner.holder.isDisposed()) {
            owner.success = false;
            latch.countDown();
            return;
        }
        if (result.code == ErrorCode.CODE_OK) {
            GetVideoSourceResult rsp = result.getData(VideoSourceRequest.class);
            if (rsp != null) {
                owner.result = rsp;
                owner.success = true;
            } else {
                owner.success = false;
            }
        } else {
            owner.success = false;
        }

        latch.countDown();
    }
}
