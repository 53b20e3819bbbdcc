/*
 * Runs an ffmpeg command through MediaBase and blocks the calling thread until the media listener
 * reports finish or error, returning true only on finish.
 */
package com.yy.bi.videoeditor.util;

import com.bytedance.bdtracker.MediaListener;
import com.zalsaza.mediarecord.MediaBase;
import tv.athena.klog.api.KLog;

import java.util.concurrent.CountDownLatch;

public class SyncMediaBase extends MediaBase {
    public boolean executeCmdSync(String ffmpegCmd) {
        // A one-element array lets the anonymous listener set the result. The latch's countDown
        // and await make that write visible to the waiting thread.
        final boolean[] success = {false};
        CountDownLatch countDownLatch = new CountDownLatch(1);
        setMediaListener(new MediaListener() {
            @Override
            public void onError(int errorCode, String msg) {
                KLog.error("NorMeiaBase", "syncExecCmd fail, errorCode:" + errorCode + ", msg:" + msg);
                success[0] = false;
                countDownLatch.countDown();
            }

            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onInfo(int code, String message) {

            }

            @Override
            public void onFinished() {
                success[0] = true;
                countDownLatch.countDown();
            }
        });

        executeCmd(ffmpegCmd);
        try {
            // Waits with no timeout. If the thread is interrupted the wait ends early, and the
            // method returns false unless the finish callback has already run.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return success[0];
    }


}
