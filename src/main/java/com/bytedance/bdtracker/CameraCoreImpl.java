/*
 * Service implementation of the camera core that runs media work off the main thread and reports
 * back through the main-thread handler or the EventBus. Local video scanning fills one
 * synchronized list shared with the scanner, and queryLocalMedia hands that same list to callers.
 * Media probing goes through getZalsaZaMediaInfo, which caches results per path under a lock;
 * screenshot, metadata and snapshot methods build on it. Transcode and snapshot jobs are
 * registered in runningTasks before they start and are removed when they end, fail or are
 * cancelled through cancelProcess. Many interface methods here return null or false, or do
 * nothing.
 */
package com.bytedance.bdtracker;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.bi.basesdk.core.alertmonitor.AlertEvent;
import com.bi.basesdk.util.PermissionUtil;
import com.bi.minivideo.camera.MediaFileInfo;
import com.bi.minivideo.camera.LocalMediaInfo;
import com.bi.minivideo.camera.OfficialResourceInfo;
import com.bi.minivideo.camera.OfficialResourceMarker;
import com.bi.minivideo.camera.ResultCallback;
import com.bi.minivideo.data.bean.VideoInfo;
import com.bi.minivideo.data.core.CameraProtocol;
import com.bi.minivideo.data.core.ICameraCore;
import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.main.camera.localvideo.SnapshotProgress;
import com.bi.minivideo.main.camera.localvideo.bean.MediaInfo2;
import com.bi.minivideo.main.camera.localvideo.presenter.ClipVideoInfo;
import com.bi.minivideo.utils.StoragePathUtils;
import com.bi.utils.HiicatReporter;
import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.SHAUtils;
import com.yy.mobile.util.SafeDispatchHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.mobile.yyprotocol.core.Uint64;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.athena.annotation.ServiceRegister;
import tv.athena.util.RuntimeInfo;

@ServiceRegister(serviceInterface = ICameraCore.class)
public class CameraCoreImpl implements LocalVideoQuery {

    private static final String TAG = "CameraCoreImpl";
    /**
     * Probe results keyed by file path; it is read and written only inside the lock in
     * getZalsaZaMediaInfo, and no method here removes entries.
     */
    private Map<String, MediaInfo2> mediaInfoCache = new HashMap<>();
    private com.bi.minivideo.main.camera.localvideo.LocalVideoQuery localVideoScanner;
    /**
     * The list instance is handed to the scanner in the constructor and is returned as-is by
     * queryLocalMedia, so both work on the same object.
     */
    private List<LocalMediaInfo> localVideos = Collections.synchronizedList(new ArrayList<LocalMediaInfo>());
    /**
     * Used only as the monitor for synchronized; its boolean value is never read or changed.
     */
    private final AtomicBoolean mediaInfoLock = new AtomicBoolean(false);
    /**
     * Maps a path key to the controller of an active transcode or snapshot job, so cancelProcess
     * can stop it. Entries are put before the job starts and removed in its end or error callback,
     * or when it is cancelled.
     */
    private Map<String, AbstractTask> runningTasks = new HashMap<>();

    private Handler mainHandler;

    /**
     * Protocols are registered first. The main-thread handler must exist before the scanner is
     * built, because the scanner receives it along with the app context and the shared list.
     */
    public CameraCoreImpl() {
        CameraProtocol.registerProtocols();
        mainHandler = new SafeDispatchHandler(Looper.getMainLooper());
        localVideoScanner = new com.bi.minivideo.main.camera.localvideo.LocalVideoQuery
                (RuntimeInfo.getSAppContext(), mainHandler, localVideos);
    }

    /**
     * Submits two separate zero-delay tasks, the scanner itself and a task that starts its
     * dispatchers. Apart from the order of submission, nothing here orders them.
     */
    public void scanLocalVideos() {
        MLog.info(TAG, "scanLocalVideos");
        YYTaskExecutor.execute(localVideoScanner, 0L);
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                localVideoScanner.startDispatchers();
            }
        }, 0L);
    }

    @Override
    public void addFuncAlertEvent(AlertEvent.AlertEventErrorType errorType, int code, String desc) {

    }

    @Override
    public VideoInfo getLocalVideoInfoByVideoId(String videoId) {
        return null;
    }

    @Override
    public void reqCheckTextLegality(SparseArray<String> textMap) {

    }

    @Override
    public boolean checkCameraAuth() {
        // Passes the stored front-camera preference to the permission check, with true as the
        // default when the preference is unset.
        return PermissionUtil.checkCameraAuth(CommonPref.instance().getBoolean("pref_camera_front_state", true));
    }

    @Override
    public boolean checkRecordAuth() {
        return PermissionUtil.checkRecordAuth();
    }

    @Override
    public void doPTinyVideoDeleteReq(long resid) {
        MLog.info(TAG, "doPTinyVideoDeleteReq resid=%d", resid);
        CameraProtocol.PTinyVideoDeleteReq req = new CameraProtocol.PTinyVideoDeleteReq();
        // The signed long id is converted to the protocol's unsigned 64-bit type.
        req.resid = Uint64.toUInt(resid);
    }

    @Override
    public String createVideoScreenShotSDK(String outputFile, int videoType) {
        return null;
    }

    @Override
    public boolean deleteLocalVideo(String recordPath) {
        return false;
    }

    @Override
    public boolean uploadCameraVideo(VideoInfo videoInfo, OfficialResourceMarker officialResourceMarker) {
        return false;
    }

    @Override
    public boolean isLoadingVideo() {
        return false;
    }

    @Override
    public void requestCameraVideoStatus(List<String> videoIdList, int limit) {

    }

    @Override
    public String createVideoScreenShot(String outputFile, int videoType) {
        return null;
    }

    @Override
    public void genearteScreenShotAndVideoInfo(final VideoInfo videoInfo, final int videoType, final ResultCallback callback) {
        // Everything below runs on a background executor. Callbacks are posted to the main
        // handler, so callers receive onFailure or onSuccess on the main thread, and a null
        // callback is allowed.
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // 不存在
                if (!BasicFileUtils.isFileExisted(videoInfo.screenShot)) {
                    String path = StoragePathUtils.getSnapshotDir(videoInfo.resourceType);
                    BasicFileUtils.isFileExisted(null);
                    // The new screenshot path comes from createVideoScreenShotSDK. The snapshot
                    // directory above is only logged.
                    String screenShotPath = createVideoScreenShotSDK(videoInfo.url, videoType);
                    MLog.info(TAG, "genearteScreenShotAndVideoInfo path=" + path + " screenshotPath=" + screenShotPath);
                    // If the SDK call returns null, screenShot becomes null. When probe info
                    // exists, the validity check below then fails and onFailure is reported.
                    videoInfo.screenShot = screenShotPath;
                }

                MediaFileInfo info = null;
                // Served from the per-path cache after the first probe of this url.
                info = getZalsaZaMediaInfo(videoInfo.url);
                MLog.info(TAG, "genearteScreenShotAndVideoInfo GetMediaInfo info=" + info + ", mVideoInfo=" + videoInfo + ", screenShot:" + videoInfo.screenShot);
                if (info != null) {
                    // Duration is truncated to int, so 12.9 becomes 12. The bitrate field takes
                    // the value of info.getTime().
                    videoInfo.duration = (int) info.getDuration();
                    videoInfo.bitrate = (int) info.getTime();
                    videoInfo.size = info.getSize();
                    // The branch picks the order of the dpi string. With width 1280 and height
                    // 720, a positive getBitrate gives "720*1280"; otherwise the result is
                    // "1280*720".
                    if (info.getBitrate() > 0) {
                        MLog.info(TAG, "  info.getvRotate() > 0 info.getHeight()" +
                                ": " + info.getHeight() + " info.getWidth(): " + info.getWidth());
                        videoInfo.dpi = info.getHeight() + "*" + info.getWidth();
                    } else {
                        MLog.info(TAG, "  info.getHeight()" +
                                ": " + info.getHeight() + " info.getWidth(): " + info.getWidth());
                        videoInfo.dpi = info.getWidth() + "*" + info.getHeight();
                    }

                    try {
                        // A hashing failure is only logged. imageSha1 keeps its previous value and
                        // processing continues.
                        videoInfo.imageSha1 = SHAUtils.getFileSHAString(videoInfo.screenShot);
                    } catch (Exception e) {
                        MLog.error(TAG, "  strategy getFileSHAString file=" + videoInfo.screenShot + ",error=" + e);
                    }

                    if (!StringUtils.isEmpty(info.getMimeType())) {
                        String[] split = info.getMimeType().split(",");
                        if (split.length > 0) {
                            HashSet<String> formats = new HashSet<>(Arrays.asList(split));
                        }
                    }

                    // Fails when the screenshot path is empty, the dpi fails VideoInfo.checkDPI,
                    // the size is 0 or less, or the screenshot file is missing. The early return
                    // skips both the EventBus post and onSuccess. The check applies only when
                    // probe info is non-null.
                    if (StringUtils.isEmpty(videoInfo.screenShot) || !VideoInfo.checkDPI(videoInfo.dpi) || info.getSize() <= 0 ||
                            !BasicFileUtils.isFileExisted(videoInfo.screenShot)) {
                        if (callback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure();
                                }
                            });
                        }
                        return;
                    }
                }

                // Reached either after the checks pass or when probing returned null. In the
                // second case success is reported without any validation.
                EventBus.Companion.post(new StringPair(videoInfo.url, videoInfo.screenShot));

                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                }
            }
        }, 0l);
    }

    @Override
    public void setDefaultImage(int resId) {

    }

    @Override
    public void cutMusicByTime(String musicVideoPath, String cutVideoPath, double start, double duration) {

    }

    @Override
    public Map<String, List<LocalMediaInfo>> queryLocalVideos(boolean forceRefresh) {
        MLog.debug(TAG, "queryLocalVideos search=" + forceRefresh);
        return null;
    }

    /**
     * With refresh false, returns the shared list in whatever state it is in. With refresh true, a
     * running scan that has already produced items is left alone and the list is returned.
     * Otherwise the list is cleared and a new scan is started, and the now-empty shared list is
     * returned at once.
     */
    @Override
    public List<LocalMediaInfo> queryLocalMedia(boolean refresh) {
        MLog.info(TAG, "queryLocalVideo isSearch=" + refresh);
        if (!refresh) {
            return localVideos;
        } else {
            if (localVideoScanner.isWorking() && !localVideos.isEmpty()) {
                return localVideos;
            }

            // Clearing the list before the new scan starts means no entries from a previous scan
            // remain.
            localVideos.clear();
            scanLocalVideos();
        }
        return localVideos;
    }

    /**
     * Creates any missing parent directories of the output path; nothing happens for a bare file
     * name that has no parent. The mkdirs result is not checked.
     */
    private void ensureParentDir(String outPath) {
        File parent = new File(outPath).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    /**
     * Returns early for null or empty ids and when nothing is running. Each matching task is
     * removed before its execute() is called, so it runs at most once. For example,
     * cancelProcess("a", "a") executes the "a" task once, and the job's later callbacks find no
     * entry to remove.
     */
    @Override
    public void cancelProcess(String... workIds) {
        if (FP.empty(workIds)) {
            return;
        }

        if (runningTasks.isEmpty()) {
            return;
        }

        for (String id : workIds) {
            if (!FP.empty(id) && runningTasks.containsKey(id)) {
                runningTasks.remove(id).execute();
            }
        }
    }

    @Override
    public void release() {
        // Stops the scanner with false. Any exception is logged and not rethrown, so release
        // itself does not fail.
        if (localVideoScanner != null) {
            try {
                localVideoScanner.stopQuery(false);
                MLog.info(TAG, "stopScanLocalVideos");
            } catch (Exception e) {
                MLog.error(TAG, "stopScanLocalVideos() " + e.getMessage());
            }
        }
    }

    /**
     * Any snapshot still running on this clip is cancelled, and the output folder is wiped, before
     * the new generator is configured. Frame files are prefixed with the start time, so a
     * startTime of 3000 gives "3000_". Capture begins only when the Observable is subscribed,
     * because Observable.create runs its body once per subscription.
     */
    @Override
    public io.reactivex.Observable<SnapshotProgress> getSnapshot(final ClipVideoInfo clipVideoInfo, final String path, final String output_path, final int startTime, final int duration, final int frame_num, final int src_width, final int src_height) {
        MLog.info(TAG, "getSnapshot path = %s, output_path = %s, startTime = %s, duration = %s, count = %s width = %s, height =%s", path, output_path, startTime, duration, frame_num, src_width, src_height);
        final long beginTime = System.currentTimeMillis();
        // 如果有正在进行的缩略图任务，先暂停
        cancelSnapshot(clipVideoInfo);

        // Deleting the folder keeps frames from an earlier run from mixing with the new ones.
        FileUtil.deleteDir(output_path);
        MLog.debug(TAG, "%s isFileExist, %s", output_path, FileUtil.isFileExist(output_path));

        final VideoSnapshotGenerator videoSnapshot = new VideoSnapshotGenerator();
        videoSnapshot.setPath(path, output_path);
        videoSnapshot.setFilePrefix(startTime + "_");
        videoSnapshot.setFrameCount(frame_num);
        videoSnapshot.setSize(src_width, src_height);
        videoSnapshot.setQuality(70);

        return io.reactivex.Observable.create(emitter -> {
            videoSnapshot.setCallback(new SnapshotCallback(CameraCoreImpl.this, emitter, frame_num, output_path, videoSnapshot, clipVideoInfo, beginTime));
            videoSnapshot.captureRange(startTime, duration);
            // These clip fields are set only after capture starts inside subscribe. A
            // cancelSnapshot call made before subscription therefore cannot see this generator.
            clipVideoInfo.videoSnapshot = videoSnapshot;
            clipVideoInfo.currentSnapshotOutputPath = output_path;
        });
    }

    @Override
    public void cancelSnapshot(ClipVideoInfo clipVideoInfo) {
        if (clipVideoInfo != null && clipVideoInfo.videoSnapshot != null) {
            MLog.info(TAG, "cancelSnapshot %s", clipVideoInfo);
            clipVideoInfo.videoSnapshot.cancel();
            if (!BlankUtil.isBlank(clipVideoInfo.currentSnapshotOutputPath)
                    && !FileUtil.isDirEmpty(clipVideoInfo.currentSnapshotOutputPath)) {
                FileUtil.deleteDir(clipVideoInfo.currentSnapshotOutputPath);
            }
            clipVideoInfo.videoSnapshot = null;
            clipVideoInfo.currentSnapshotOutputPath = "";
        }
    }

    @Override
    public MediaFileInfo getZalsaZaMediaInfo(String path) {
        synchronized (mediaInfoLock) {
            MediaInfo2 mediaInfo2 = mediaInfoCache.get(path);
            if (mediaInfo2 != null) {
                MLog.info(TAG, "getZalsaZaMediaInfo info=" + mediaInfo2.toString() + ", path:" + path);
            }

            if (mediaInfo2 == null) {
                VideoInfo2 videoInfo2 = VideoProbe.probe(path, true);
                mediaInfo2 = convertZalsaZaInfo(videoInfo2);
                mediaInfoCache.put(path, mediaInfo2);
                MLog.info(TAG, "getZalsaZaMediaInfo path:" + path + ", duration:" + (mediaInfo2 == null ? -1.0 : mediaInfo2.getDuration()));
            }
            return mediaInfo2;
        }
    }

    /**
     * Copies fields one by one from the probe result into a MediaInfo2; a null input gives null.
     */
    private MediaInfo2 convertZalsaZaInfo(VideoInfo2 videoInfo2) {
        if (videoInfo2 == null) {
            return null;
        }
        MediaInfo2 info2 = new MediaInfo2();
        info2.filename = videoInfo2.filename;
        info2.formatName = videoInfo2.formatName;
        info2.creationTime = videoInfo2.creationTime;
        info2.nbStreams = videoInfo2.nbStreams;
        info2.duration = videoInfo2.duration;
        info2.size = videoInfo2.size;
        info2.bitRate = videoInfo2.bitRate;
        info2.comment = videoInfo2.comment;
        info2.vCodecName = videoInfo2.vCodecName;
        info2.width = videoInfo2.width;
        info2.height = videoInfo2.height;
        info2.frameRate = videoInfo2.frameRate;
        info2.totalFrame = videoInfo2.totalFrame;
        info2.vRotate = videoInfo2.vRotate;
        info2.videoDuration = videoInfo2.videoDuration;
        info2.audioCodecName = videoInfo2.audioCodecName;
        info2.audioDuration = videoInfo2.audioDuration;
        return info2;
    }

    @Override
    public boolean deleteLocalWork(String workId) {
        return false;
    }

    @Override
    public Map<String, VideoInfo> getLocalVideoInfos(boolean filter) {
        return null;
    }

    @Override
    public Map<String, VideoInfo> getLocalVideoWorks() {
        return null;
    }

    @Override
    public VideoInfo getLocalVideoWorkByVideoId(String videoId) {
        return null;
    }

    @Override
    public void saveLocalVideoInfo(VideoInfo videoInfo) {

    }

    @Override
    public void saveLocalVideoWork(VideoInfo videoInfo) {

    }

    @Override
    public void saveLocalVideoWorks() {

    }

    @Override
    public void saveOfficialResource(OfficialResourceInfo resource) {

    }

    /**
     * outPath is the first setPath argument and also the runningTasks key, so
     * cancelProcess(outPath) stops this job. videoId is the second setPath argument, and its
     * parent directory is created first.
     */
    @Override
    public void transcodeVideo(final String outPath, String videoId, int videoQuality, int videoBitrate, int audioSampleRate, int audioBitrate, double startSec, double durationSec, float speed) {
        MLog.info(TAG, "transcodeVideo videoInfo=" + outPath + ", output_path=" + videoId);
        ensureParentDir(videoId);
        final VideoTranscoder videoTranscoder = new VideoTranscoder();
        videoTranscoder.setPath(outPath, videoId);
        videoTranscoder.setAppVersion(VersionUtil.getLocalName(RuntimeInfo.getSAppContext()));
        videoTranscoder.setSpeed(speed);
        // A clip range is set only when either value is non-zero; both zero leaves the range
        // unset. For example, start 1.0 with duration 5.0 becomes setClipRange(1.0f, 5.0f).
        if (startSec != 0.0d || durationSec != 0.0d) {
            videoTranscoder.setClipRange((float) startSec, (float) durationSec);
        }
        videoTranscoder.setCallback(new ExportCallback() {
            @Override
            public void onEvent(int event, String result) {
                HiicatReporter.INSTANCE.reportTranscodeResult(event, result);
            }

            @Override
            public void onError(int error, String errorMsg) {
                MLog.info(TAG, "transcodeVideo errorType=" + error + ", error = " + errorMsg);
                // Removing the entry on error and on end keeps cancelProcess from executing a job
                // that has already finished.
                runningTasks.remove(outPath);
                EventBus.Companion.post(new MergeVideoEvent(true, error, errorMsg));
            }

            @Override
            public void onProgress(float progress) {
                MLog.info(TAG, "transcodeVideo progress = " + progress);
                EventBus.Companion.post(new MergeVideoEvent(false, progress));
            }

            @Override
            public void onEnd() {
                MLog.info(TAG, "transcodeVideo onEnd");
                runningTasks.remove(outPath);
                // The end event carries the duration rounded up, so 4.2 seconds gives 5, and an
                // unclipped call with duration 0 gives 0.
                EventBus.Companion.post(new MergeVideoEvent(true, (int) Math.ceil(durationSec)));
            }
        });
        // The task is registered before start(), so the remove calls in the callbacks always find
        // the entry it created.
        runningTasks.put(outPath, ControllerWrapper.wrap(videoTranscoder));
        videoTranscoder.start();
    }

    @Override
    public void captureMultiSnapshotOfImageVideo(final VideoInfo videoInfo, int imageCount, int videoType, int recordSupport) {
        if (!StringUtils.isEmpty(videoInfo.recordSnapshotDir)) {
            BasicFileUtils.removeDir(videoInfo.recordSnapshotDir);
        }
        int count = imageCount;
        if (count <= VideoRecordConstants.frameRate) {
            count = VideoRecordConstants.frameRate + 1;
        }
        captureMultiSnapshotSDK(videoInfo, Math.min(count, VideoRecordConstants.maxDuration), videoType, recordSupport);
    }

    /**
     * Looks up the media info through the registered ICameraCore service and needs its width and
     * height to size the frames. When no info is available, only an error is logged and no event
     * is posted.
     */
    private void captureMultiSnapshotSDK(final VideoInfo videoInfo, int count, final int videoType, int recordSupport) {
        final long beginTime = System.currentTimeMillis();
        MLog.info(TAG, "captureMultiSnapshotSDK begin videoInfo = " + videoInfo);
        final String exportUrl = videoInfo.mExportUrl;
        MediaFileInfo info = AxisCenter.Companion.getService(ICameraCore.class).getZalsaZaMediaInfo(exportUrl);
        if (info != null) {
            final VideoSnapshotGenerator generator = new VideoSnapshotGenerator();
            final String output_path = VideoInfo.getRecordSnapshotDir();
            generator.setPath(exportUrl, output_path);
            generator.setFilePrefix("1_");
            generator.setFrameCount(count);
            generator.setSize(info.getWidth(), info.getHeight());
            generator.setQuality(70);

            MLog.info(TAG, "captureMultiSnapshotSDK count = " + count);
            generator.setCallback(new ExportCallback() {
                @Override
                public void onEvent(int event, String result) {
                    HiicatReporter.INSTANCE.reportTranscodeResult(event, result);
                }

                @Override
                public void onError(int error, String errorMsg) {
                    MLog.info(TAG, "captureMultiSnapshotSDK error = " + errorMsg);
                    runningTasks.remove(exportUrl);
                    // On error, the EmptyMarker event is posted only for videoType "4". On end it
                    // is posted for every type.
                    if ("4".equals(videoInfo.videoType)) {
                        EventBus.Companion.post(new EmptyMarker());
                    }
                    // The generator is released in a separate executor task rather than inside the
                    // callback that the generator itself invokes.
                    YYTaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            generator.release();
                        }
                    });
                }

                @Override
                public void onProgress(float progress) {
                    MLog.info(TAG, "captureMultiSnapshotSDK progress = " + progress);
                }

                @Override
                public void onEnd() {
                    File dir = new File(output_path);
                    // listFiles returns null when the directory is missing or unreadable. The log
                    // below reports 0 in that case.
                    File[] files = dir.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            return name.endsWith(".jpg");
                        }
                    });
                    MLog.info(TAG, "captureMultiSnapshotSDK onEnd() cost time=%s, output_path = %s size = %s", (System.currentTimeMillis() - beginTime), output_path, files != null ? files.length : 0);
                    runningTasks.remove(exportUrl);
                    EventBus.Companion.post(new EmptyMarker());
                    YYTaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            generator.release();
                        }
                    });
                }
            });
            // The task is registered before capture starts at 0.0 seconds, keyed by the export
            // url, so cancelProcess(exportUrl) can stop it.
            runningTasks.put(exportUrl, SnapshotControllerWrapper.wrap(generator));
            generator.captureFrom(0.0);
        } else {
            MLog.error(TAG, "captureMultiSnapshotSDK info == null ");
        }

    }

    @Override
    public boolean deleteTalkSongLocalVideo(String recordPath) {
        return false;
    }

    @Override
    public List<VideoInfo> sortLocalVideoInfos(List<VideoInfo> infos) {
        return null;
    }

    @Override
    public File getScreenDir() {
        return null;
    }

}
