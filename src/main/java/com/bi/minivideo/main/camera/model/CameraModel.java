/*
 * Keeps a single, lazily created camera model that tracks the id of the draft being edited and
 * starts video merges. Its constructor subscribes it to Sly, so draft-change events reach
 * onDBChange. onDBChange moves the tracked id along when the tracked draft is replaced by a new
 * one. concatVideo builds a to0 from the clip paths and output file and adds background music when
 * that file exists. It attaches a listener that reports progress, error and completion as
 * MergeVideoEvent posts, then starts the merge.
 */
package com.bi.minivideo.main.camera.model;

import android.content.Context;

import com.bi.basesdk.LazyHolder;
import com.bi.basesdk.util.NumberParser;
import com.bi.minivideo.opt.DraftChangeEvent;
import com.bi.utils.HiicatReporter;
import com.bytedance.bdtracker.MergeVideoEvent;
import com.bytedance.bdtracker.gq0;
import com.bytedance.bdtracker.MediaListener;
import com.bytedance.bdtracker.Sly;
import com.bytedance.bdtracker.to0;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.MessageBinding;

/**
 * description: 拍摄模块相关逻辑处理
 */
public class CameraModel implements CameraModelContract {

    private static final String TAG = "CameraModel";

    /**
     * The instance is built on the first getInstance call. The constructor is private, so this
     * holder is the only way to get one.
     */
    private static LazyHolder<CameraModel> instanceHolder = new LazyHolder<CameraModel>() {

        @Override
        protected CameraModel create() {
            return new CameraModel();
        }
    };

    public static CameraModel getInstance() {
        return instanceHolder.get();
    }

    /**
     * Starts at -1 until setDraftId is called. Apart from setDraftId, it only changes when
     * onDBChange sees a replaced draft whose original id equals it.
     */
    private long draftId = -1;
    private gq0 storage;

    /**
     * Created on first use with the application context and reused on later calls.
     */
    public gq0 getStorage() {
        if(storage == null){
            storage = new gq0(BasicConfig.getInstance().getAppContext());
        }
        return storage;
    }

    public long getDraftId() {
        return draftId;
    }

    @MessageBinding
    public void onDBChange(DraftChangeEvent event) {
        if (event != null) {
            // Example: with draftId 5 and an event whose originVideo.id is 5 and video.id is 9,
            // draftId becomes 9. With draftId 7, the event is ignored. Events missing either video
            // are also ignored.
            if (event.video != null && event.originVideo != null && draftId == event.originVideo.id) {
                draftId = event.video.id;
                tv.athena.klog.api.KLog.c(TAG,"Draft Id Update %s -> %s", event.originVideo.id, event.video.id);
            }
        }
    }

    private CameraModel() {
        // Subscribes the single instance to Sly messages. Nothing in this class unsubscribes it.
        Sly.Companion.subscribe(this);
    }

    /**
     * 视频画面合成
     */
    public void concatVideo(Context context, final List<String> videosPathArray, String outputFile, String musicPath, final boolean isFromCameraFragment) {
        MLog.info(TAG,"concatVideo outputFile=" + outputFile + ",videosPathArray=" + videosPathArray + ", musicPath= " + musicPath);
        // A null list returns before any to0 is built, so no MergeVideoEvent is posted for this
        // call.
        if (videosPathArray == null) {
            MLog.info(TAG,"concatVideo  return");
            return;
        }
        // The cast requires callers to pass an ArrayList. Any other List implementation throws
        // ClassCastException here.
        to0 mVideoCompose = new to0(context, (ArrayList<String>) videosPathArray, outputFile);
        // Music is added only for a non-empty path whose file exists. Otherwise the merge runs
        // without music and nothing reports the skip.
        if (!NumberParser.isEmpty(musicPath)) {
            if (FileUtil.isFileExist(musicPath)) {
                mVideoCompose.a(musicPath);
            }
        }
        // Progress, error and completion are all reported as MergeVideoEvent events tagged with
        // isFromCameraFragment so listeners can tell which screen started the merge.
        mVideoCompose.a(new MediaListener() {
            @Override
            public void onInfo(int transCodeNumber, String transCode) {
                HiicatReporter.INSTANCE.reportTranscodeResult(transCodeNumber, transCode);
            }

            @Override
            public void onError(int code, String msg) {
                MLog.error(TAG, "onMergeError =" + msg);
                final MergeVideoEvent event = new MergeVideoEvent(true, msg);
                event.isOnGiveUp = isFromCameraFragment;
                Sly.Companion.postMessage(event);

            }

            @Override
            public void onProgress(float progress) {
                final MergeVideoEvent event = new MergeVideoEvent(false, progress);
                event.isOnGiveUp = isFromCameraFragment;
                Sly.Companion.postMessage(event);
            }

            @Override
            public void onFinished() {
                // Error and finish both post with the first argument true, carrying the message or
                // 0 respectively. Progress posts with false.
                final MergeVideoEvent event = new MergeVideoEvent(true, 0);
                event.isOnGiveUp = isFromCameraFragment;
                Sly.Companion.postMessage(event);
            }
        });
        mVideoCompose.a();
    }

    public void setDraftId(long draftId) {
        // Logs the old and new id before overwriting, so a change made here can be told apart from
        // one made by onDBChange.
        MLog.info(TAG, "mDraftId: %d ->draftId %d", this.draftId, draftId);
        this.draftId = draftId;
    }
}
