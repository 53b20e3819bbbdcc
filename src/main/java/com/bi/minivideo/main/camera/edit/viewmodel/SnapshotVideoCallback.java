/*
 * Bridges a MediaListener to an RxJava SingleEmitter. Finishing emits success with 1, and an error
 * emits a RuntimeException carrying the error text. Either way cleanupTask is released on
 * YYTaskExecutor. Both fields must be set before any callback arrives.
 */
package com.bi.minivideo.main.camera.edit.viewmodel;

import com.bi.utils.HiicatReporter;
import com.bytedance.bdtracker.MediaListener;
import com.bytedance.bdtracker.VideoSnapshotter;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import io.reactivex.SingleEmitter;


class SnapshotVideoCallback implements MediaListener {

    VideoSnapshotter cleanupTask;
    SingleEmitter emitter;

    @Override
    public void onInfo(int result, String savedUri) {
        // Only reports the result; the Single is not completed here.
        HiicatReporter.INSTANCE.reportTranscodeResult(result, savedUri);
    }

    @Override
    public void onFinished() {
        MLog.info("SaveLocalViewModel", "end snapshotVideo coverPath $coverPath");
        emitter.onSuccess(1);
        // Copied into a local so the queued release uses the snapshotter held when the callback
        // fired.
        VideoSnapshotter cleanupTask = this.cleanupTask;
        YYTaskExecutor.execute(() -> {
            cleanupTask.release();
        });
    }

    @Override
    public void onError(int errorType, String error) {
        MLog.error("SaveLocalViewModel", "error snapshotVideo = errorType = $errorType, error = $error");
        emitter.onError(new RuntimeException(error));
        VideoSnapshotter cleanupTask = this.cleanupTask;
        YYTaskExecutor.execute(() -> {
            cleanupTask.release();
        });
    }


    @Override
    public void onProgress(float progress) {
        MLog.debug("SaveLocalViewModel", "progress snapshotVideo = $progress");
    }
}
