/*
 * Bridges the export callbacks of a video snapshot run to an RxJava emitter of SnapshotProgress.
 * Progress below 1.0 becomes frame counts, onEnd sends the final full count and completes, onError
 * fails the stream, and both terminal paths release the generator on YYTaskExecutor. Transcode
 * events are only forwarded to the reporter.
 */
package com.bytedance.bdtracker;

import com.bi.minivideo.main.camera.localvideo.SnapshotProgress;
import com.bi.minivideo.main.camera.localvideo.presenter.ClipVideoInfo;
import com.bi.utils.HiicatReporter;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.File;

import io.reactivex.ObservableEmitter;

class SnapshotCallback implements ExportCallback {
    final ObservableEmitter<SnapshotProgress> emitter;
    final int totalFrames;
    final String outputPath;
    final VideoSnapshotGenerator task;
    final ClipVideoInfo presenter;
    final long startTime;

    SnapshotCallback(CameraCoreImpl holder, ObservableEmitter<SnapshotProgress> e, int n, String p, VideoSnapshotGenerator t, ClipVideoInfo pre, long s) {
        emitter = e;
        totalFrames = n;
        outputPath = p;
        task = t;
        presenter = pre;
        startTime = s;
    }

    @Override
    public void onEvent(int resultCode, String resultMsg) {
        HiicatReporter.INSTANCE.reportTranscodeResult(resultCode, resultMsg);
    }

    @Override
    public void onError(int result, String msg) {
        MLog.error("CameraCoreImpl", "getSnapshot onError " + msg);
        emitter.onError(new RuntimeException("getSnapshot error"));
        YYTaskExecutor.execute(() -> {
            task.release();
        });
    }

    @Override
    public void onProgress(float progress) {
        MLog.debug("CameraCoreImpl", "getSnapshot progress = " + progress);
        if (progress < 1.0) {
            // Frames done are truncated from totalFrames times progress, so 120 frames at 0.25
            // report 30; progress of 1.0 or more is left to onEnd.
            emitter.onNext(new SnapshotProgress(totalFrames, (int) (totalFrames * progress), outputPath));
        }
    }

    @Override
    public void onEnd() {
        // The presenter's current snapshot and output path are reset before the stream completes.
        presenter.videoSnapshot = null;
        presenter.currentSnapshotOutputPath = "";
        File outDir = new File(outputPath);
        // The count of .jpg files is only logged; a path that cannot be listed logs 0.
        File[] snapshots = outDir.listFiles((dir, name) -> name.endsWith(".jpg"));
        MLog.info("CameraCoreImpl", "getSnapshot onEnd() cost time=%s, output_path = %s size = %s",
                System.currentTimeMillis() - startTime, outputPath, snapshots != null ? snapshots.length : 0);

        emitter.onNext(new SnapshotProgress(totalFrames, totalFrames, outputPath));
        emitter.onComplete();
        YYTaskExecutor.execute(() -> {
            task.release();
        });
    }
}
