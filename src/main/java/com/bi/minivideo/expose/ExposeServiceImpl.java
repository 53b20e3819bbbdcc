/*
 * Starts a video export for a stored LocalVideo and tracks it. postEvent loads the video, records
 * whether it is a local export and calls startExport. startExport copies record and edit settings
 * into the expose target, saves the video and queues an ExportTask on the background export thread
 * created in init. The task's lifecycle hooks write in-progress, failed and success statuses back
 * to storage. ExportCallback republishes status and progress as ExposeEvent messages and clears
 * currentId when export ends, which is what isReady checks.
 */
package com.bi.minivideo.expose;

import android.content.Context;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.bi.baseapi.service.expose.ExposeEvent;
import com.bi.baseapi.service.expose.IExposeService;
import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.LocalVideoAccessor;
import com.bi.utils.HiicatReporter;
import com.bytedance.bdtracker.VideoProbe;
import com.bytedance.bdtracker.Sly;
import com.yy.mobile.util.log.MLog;

import java.io.IOException;
import java.util.HashMap;

public class ExposeServiceImpl extends IExposeService {

    private static long INVALID_ID = -1;
    /**
     * Saved only after a successful export, and only when its from value is 1; it is then cleared.
     */
    LocalVideo pendingVideo;
    /**
     * Id of the video being exported. It is reset to INVALID_ID when the lookup fails or when the
     * export succeeds or fails, which makes isReady return false.
     */
    private long currentId = INVALID_ID;
    LocalVideoAccessor store;
    // 最后一次合成的时间，单位毫秒
    long lastExportTime;
    ExposeHandlerThread<ExposeTask> exportThread; //合成线程

    @Override
    public boolean isReady() {
        // Ids at or below zero, including INVALID_ID, mean nothing is exporting. Example: a stored
        // video at stage 49 with status 1 gives true, while status 2 or 3 gives false.
        if (currentId <= 0) {
            return false;
        }
        LocalVideo video = store.getById(currentId);
        // 处于合成阶段(49)且状态尚未失败(2)或成功
        return !(video == null ||
                !(video.stage == 49 && video.status < 2));
    }

    @Override
    public synchronized void stop() {
        super.stop();

        if (exportThread != null) {
            // Lets tasks already posted and due finish before the export thread's Looper quits.
            exportThread.stopSafely();
        }

        VideoProbe.release();
    }

    @Override
    public synchronized void init(Context context) {
        // Returns early when the base status is 1, so a repeat call then creates no second
        // accessor or export thread.
        if (getStatus() == 1) {
            return;
        }
        super.init(context);
        store = LocalVideoAccessor.getInstance();
        exportThread = new ExposeHandlerThread<ExposeTask>(); //合成线程
        exportThread.start();
    }

    @Override
    public synchronized boolean postEvent(String owner, long id, boolean localExport) {
        MLog.info("ExposeServiceImpl", "export id=" + id + " owner=" + owner);
        MLog.info("ExposeServiceImpl", "export [id:%d]", id);
        // currentId is set before the lookup so that isReady follows this id; a missing video
        // resets it and returns false with nothing queued.
        start();
        long current = System.currentTimeMillis();
        currentId = id;
        LocalVideo video = store.getById(id);
        if (video == null) {
            MLog.error("ExposeServiceImpl", "video null");
            currentId = INVALID_ID;
            return false;
        }
        // ref is 3 for a local export and 1 otherwise, and startExport copies it into
        // expose.localExport.
        if (localExport) {
            video.ref = 3;
        } else {
            video.ref = 1;
        }
        store.saveLocalVideo(video);

        int from = video.from;
        // The callback is bound to this video, so every event it posts carries this id and stage.
        startExport(video, new ExportCallback(video));
        return true;
    }

    private void startExport(LocalVideo video, ExposeCallback cb) { //合成

        // startTime is taken here, so the reported export time covers waiting on the export thread
        // as well as the export itself.
        long startTime = System.currentTimeMillis();
        video.stage = 49; // 合成阶段
        video.status = 0; // 初始状态
        video.expose.getTarget().cover = video.record.getTarget().mCoverPath; //封面
        video.expose.getTarget().src = video.record.getTarget().src;
        video.expose.getTarget().filter = video.edit.getTarget().filter; //滤镜
        video.expose.getTarget().filterName = video.edit.getTarget().effectName;// 滤镜名称
        video.expose.getTarget().magicSound = video.edit.getTarget().magicSound; // 魔音
        video.expose.getTarget().music = video.edit.getTarget().musicPath; // 音乐路径
        video.expose.getTarget().musicId = video.edit.getTarget().musicId; // 音乐id
        video.expose.getTarget().musicBeatConfig = video.edit.getTarget().beatConfigPath; // 音乐卡点信息
        video.expose.getTarget().videoRate = video.edit.getTarget().mVideoRate; // 视频比率
        video.expose.getTarget().musicRate = video.edit.getTarget().mMusicRate; // 音乐比率
        video.expose.getTarget().musicStartTime = video.edit.getTarget().mMusicStartTime; // 音乐开始时间
        video.expose.getTarget().musicSource = video.edit.getTarget().mMusicSource; // 音乐来源
        video.expose.getTarget().backMusicPath = video.edit.getTarget().mBackMusicPath; // 背景音乐路径
        video.expose.getTarget().mLocalMusic = video.edit.getTarget().mLocalMusic;
        video.expose.getTarget().magicAudioPath = video.edit.getTarget().mMagicAudioPath;
        video.expose.getTarget().magicAudioStartTime = video.edit.getTarget().mMagicAudioStartTime;
        //高质量导出设置
        video.expose.getTarget().highQuality = video.record.getTarget().mSpeedMode >= 4;
        video.expose.getTarget().waterMarkNick = "";
        video.expose.getTarget().localExport = video.ref;
        video.expose.getTarget().miniAppCoverRotateAngle = readExifRotation(video.record.getTarget().mCoverPath); //小程序封面的旋转角度
        // Saved before queuing, so the stored row already holds stage 49, status 0 and the copied
        // settings when the task begins.
        store.saveLocalVideo(video);

        // The task is built on the calling thread, so its result Handler uses that thread's Looper
        // rather than the export thread's.
        ExposeTask task = new com.bi.minivideo.expose.export.ExportTask(video) { //合成
            @Override
            public void onSuccess(Bundle extras) {
                super.onSuccess(extras);
                video.status = 3; // 成功
                store.saveLocalVideo(video);
                video.expose.getTarget().exportTime = System.currentTimeMillis() - startTime;
                HiicatReporter.INSTANCE.reportEvent(HiicatReporter.Hiicat_EventType.EXPORT_RECORD_VIDEO_SUCCESS, new HashMap<String, String>()); // 视频合成成功
                // Elapsed time is reported in seconds, for example 4500 ms gives 4.5.
                HiicatReporter.INSTANCE.reportPerformance(HiicatReporter.Hiicat_PerformanceType.EXPORT_RECORD_VIDEO, (System.currentTimeMillis() - startTime) / 1000.0); // 合成上报
            }

            @Override
            public void onError() {
                super.onError();
                video.status = 2; // 失败
                store.saveLocalVideo(video);
            }

            @Override
            public void onStart() {
                super.onStart();
                video.status = 1; // 进行中
                store.saveLocalVideo(video);
            }
        };
        task.setCallback(cb);
        // If the export thread has not reached its loop yet, the task waits in the thread's list
        // until onStart drains it.
        exportThread.enqueue(task); // 发布任务进行合成
    }

    /**
     * Reads the orientation tag and maps the EXIF values "6", "3" and "8" to 90, 180 and 270;
     * any other value, a null result or an unreadable file gives 0.
     */
    public static int readExifRotation(String imagePath) {
        int rotationDegree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imagePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String rotationInfo = null;
        if (exif != null) {
            rotationInfo = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
        } else {
            rotationInfo = "0";
        }
        if (TextUtils.isEmpty(rotationInfo)) {
            rotationInfo = "0";
        }

        switch (rotationInfo) {
            case "0":
                rotationDegree = 0;
                break;
            case "6":
                rotationDegree = 90;
                break;
            case "3":
                rotationDegree = 180;
                break;
            case "8":
                rotationDegree = 270;
                break;
            default:
                rotationDegree = 0;
        }
        return rotationDegree;
    }

    /**
     * Forwards a task's results to the event bus and updates service state, running on whichever
     * thread the task's receiver delivers to.
     */
    private class ExportCallback implements ExposeCallback {

        private final LocalVideo video;

        ExportCallback(LocalVideo video) {
            this.video = video;
        }

        @Override
        public void onStatus(final int event, Bundle extras) {
            //1.消息回调
            ExposeEvent exposeEvent = new ExposeEvent();
            exposeEvent.exposeId = video.id;
            int ref = video.ref;
            exposeEvent.stage = video.stage;
            exposeEvent.event = event;
            // Every status event is posted before any state change, including the success and
            // failure events handled below.
            Sly.Companion.postMessage(exposeEvent);

            // 2.状态处理
            if (event == 20) { // 合成成功
                video.stage = 49;
                video.status = 3;
                store.saveLocalVideo(video); //存储合成信息
                // A pending video is stored only after a success, and only if its from value is 1.
                if (pendingVideo != null && pendingVideo.from == 1) {
                    store.saveLocalVideo(pendingVideo);
                    pendingVideo = null;
                }
                // Clearing currentId makes isReady return false, and lastExportTime records when
                // the success arrived.
                currentId = INVALID_ID;
                lastExportTime = System.currentTimeMillis();
            } else if (event == 19) { // 合成失败
                // Failure only clears currentId; the stored stage and status are left unchanged
                // here.
                currentId = INVALID_ID;
            }
        }

        @Override
        public void onProgress(int progress) {
            MLog.info("ExposeServiceImpl", "progress " + progress);
            //进度回调
            final ExposeEvent exposeEvent = new ExposeEvent();
            exposeEvent.exposeId = video.id;
            int ref = video.ref;
            exposeEvent.stage = video.stage;
            // Each progress call posts one event and changes nothing in storage.
            exposeEvent.event = 18; // 进度事件
            exposeEvent.progress = progress;
            Sly.Companion.postMessage(exposeEvent);
        }
    }

}
