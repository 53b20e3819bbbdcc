/*
 * Runs one video export per intent on the IntentService worker thread. onHandleIntent takes its
 * arguments from ExportCache, configures an AudioMixer and a VideoExporter, starts the export and
 * then blocks on a CountDownLatch until the exporter's callback reports an end or an error. When
 * the Bundle names a cover path and a positive size, a VideoSnapshotter then runs the same way
 * against the exported file. Every result goes back through the ResultReceiver from the Bundle:
 * code 1 carries progress and code 2 carries a status, with 19 sent on each failure and 20 on
 * completion. The succeeded and doneLatch fields are shared between the waiting code and the
 * callbacks.
 */
package com.bi.minivideo.expose.export;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.minivideo.expose.EncodeConfig;
import com.bi.minivideo.main.camera.record.game.http.BeatInfo;
import com.bi.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.bi.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.bi.minivideo.main.camera.record.game.http.PcmInfo;
import com.bi.utils.HiicatReporter;
import com.bytedance.bdtracker.AudioMixer;
import com.bytedance.bdtracker.ExportCallback;
import com.bytedance.bdtracker.MediaSdkConfig;
import com.bytedance.bdtracker.VideoExporter;
import com.bytedance.bdtracker.VideoSnapshotter;
import com.bytedance.bdtracker.WatermarkRenderer;
import com.zalsaza.api.common.MediaSourceConfig;
import com.zalsaza.api.videorecord.e;
import com.zalsaza.ymrmodel.MediaSampleExtraInfo;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;

import java.util.concurrent.CountDownLatch;

import tv.athena.config.manager.AppConfig;

/**
 * Export Service
 */
public class ExportService extends IntentService {
    private long musicId;
    private String musicPath;
    private String musicBeatConfig;;
    private String srcPath;
    private String coverPath;
    private int coverWidth;
    private int coverHeight;
    private String dstPath;
    private String filterJson;
    private String magicSound;
    private boolean highQuality;
    private int localExport;
    /**
     * Taken from the Bundle under key_callback; sendProgress and sendStatus call it without a
     * check, so it must be set before any notification is sent.
     */
    @NonNull
    private ResultReceiver resultReceiver;

    private String blurEffectPath;
    /**
     * Zero disables blur; onHandleIntent applies blur only when this is above 0 and blurEffectPath
     * is non-empty.
     */
    private float blurVideoRatio = 0.0f;

    private String waterMarkName;
    /**
     * Watermarks are added only when this is above 0.
     */
    private double waterMarkDuration = 0.0d;

    /**
     * Offset into the music track, passed to the AudioMixer and added to each audio time when beat
     * data is looked up.
     */
    public int musicStartTime = 0;

    // volume
    private float videoVolume;
    private float musicVolume;

    /**
     * Set only during the export phase and cleared after release.
     */
    VideoExporter exporter;
    /**
     * Recreated before each phase; the callbacks read this field, so they count down the latch of
     * the phase that is currently waiting.
     */
    CountDownLatch doneLatch;


    public ExportService() {
        super(ExportService.class.getSimpleName());
    }

    /**
     * Sends a status with an empty extras Bundle under result code 2.
     */
    public void notifyStatus(int status) {
        sendStatus(status, new Bundle());
    }

    @Override
    public void onDestroy() {
        // After a normal run exporter is already null, so this stop and release only run when the
        // service is destroyed while an exporter is still held.
        if (exporter != null) {
            exporter.stop();
            exporter.release();
            exporter = null;
        }
        super.onDestroy();
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) return;

        // Arguments arrive only through the static cache, not through Intent extras; clearing the
        // cache at once keeps a later intent from reusing the same Bundle. Without a Bundle there
        // is no ResultReceiver, so this failure can only be logged.
        Bundle bundle = ExportCache.getBundle();
        if (bundle == null) {
            MLog.error("ExportService", "get Export Bundle Failed!! Intent:%s ", intent);
            return;
        } else {
            ExportCache.setBundle(null);
        }

        resultReceiver = bundle.getParcelable("key_callback");
        musicId = bundle.getLong("arg_music_id", 0);
        musicPath = bundle.getString("arg_music_path");
        musicBeatConfig = bundle.getString("arg_music_beat_config");
        musicStartTime = bundle.getInt("arg_music_start_time", 0);
        // Both volumes default to 1.0f when their key is absent.
        videoVolume = bundle.getFloat("arg_video_volume", 1.0f);
        musicVolume = bundle.getFloat("arg_music_volume", 1.0f);
        srcPath = bundle.getString("arg_src_path");
        coverPath = bundle.getString("arg_cover_path");
        coverWidth = bundle.getInt("arg_cover_width", 0);
        coverHeight = bundle.getInt("arg_cover_height", 0);
        dstPath = bundle.getString("arg_dst_path");
        filterJson = bundle.getString("arg_filter_json");
        magicSound = bundle.getString("arg_magic_sound");
        highQuality = bundle.getBoolean("arg_high_quality", false);
        blurEffectPath = bundle.getString("arg_blur_effect_path", "");
        blurVideoRatio = bundle.getFloat("arg_blur_video_size_ratio", 0.0f);
        waterMarkDuration = bundle.getDouble("arg_water_mark_duration", 0.0d);
        waterMarkName = bundle.getString("arg_water_mark_name", "");

        // Both input checks report status 19 and return before any media object is built.
        if (FP.empty(srcPath) || FP.empty(dstPath)) {
            notifyStatus(19);
            MLog.error("ExportService", "src and dst path is empty!");
            return;
        }
        // The existence check only runs for recorded media (source 0); otherwise a missing source file is
        // left for the exporter to report.
        if (MediaSourceConfig.getMediaSource() == 0) {
            if (!FileUtil.isFileExist(srcPath)) {
                notifyStatus(19);
                MLog.error("ExportService", "src file not Exist!");
                return;
            }
        }

        // Read only after validation; it is -1 when the key is missing, which selects the
        // four-argument constructor below.
        localExport = bundle.getInt("arg_local_export", -1);
        // Status 17 is sent once the inputs pass the checks, before the mixer and exporter are
        // built.
        notifyStatus(17);
        AudioMixer audioMix = new AudioMixer(getApplicationContext());
        MLog.info("ExportService", "[musicBeatConfig:%s]", musicBeatConfig);

        // With a music path, the mixer gets the track, both volumes and the start offset in one
        // call and enables it; without one, only the two volumes are set.
        if (!FP.empty(musicPath)) {
            audioMix.setBackgroundMusic(musicPath, videoVolume, musicVolume, musicStartTime);
            audioMix.enableBackgroundMusic(audioMix.backgroundMusic);
        } else {
            audioMix.setMusicVolume(musicVolume);
            audioMix.setVideoVolume(videoVolume);
        }

        if (!FP.empty(magicSound)) {
            audioMix.setMagicSound(magicSound);
        }

        // Encoding settings come from app config under sdk_encode_param, with a default
        // EncodeConfig when that key is absent.
        EncodeConfig encodeConfig = AppConfig.INSTANCE.getObject("sdk_encode_param", EncodeConfig.class, new EncodeConfig());
        MediaSdkConfig.getInstance().setAppVersion(VersionUtil.getLocalName(getApplicationContext()));

        // Values 1 and 3 both build the exporter with the extra true argument; any other value,
        // including the -1 default, uses the four-argument constructor.
        if (localExport == 1) {
            MLog.debug("ExportService", "local ");
            exporter = new VideoExporter(getApplicationContext(), srcPath, dstPath, audioMix, true);
        } else if (localExport == 3) {
            MLog.debug("ExportService", "local from local import");
            exporter = new VideoExporter(getApplicationContext(), srcPath, dstPath, audioMix, true);
        } else {
            MLog.debug("ExportService", "other");
            exporter = new VideoExporter(getApplicationContext(), srcPath, dstPath, audioMix);
        }

        int videoQuality = encodeConfig.crfCommon;
        int videoBitrateKbps = encodeConfig.softEncBitRateCommon;

        exporter.setVideoQuality(videoQuality);
        // The config value is divided by 1000 before it is set, so 4000 becomes 4.0f.
        final float videoBitrate = videoBitrateKbps / 1000.0f;
        exporter.setVideoBitrate(videoBitrate);

        MLog.info("ExportService", "videoQuality:%d, videoBitrate:%.2f", videoQuality, videoBitrate);

        if (!FP.empty(filterJson)) {
            MLog.debug("ExportService", "setFilterJson " + filterJson);
            exporter.getVideoFilter().setFilterJson(filterJson);
        }

        // Blur needs both an effect path and a positive ratio; the ratio goes to the exporter and
        // to its filter.
        if (!FP.empty(blurEffectPath) && blurVideoRatio > 0) {
            exporter.setBlurVideoRatio(blurVideoRatio);
            MLog.debug("ExportService", "setFilterJson " + filterJson);
            exporter.getVideoFilter().setBlurEffect(blurEffectPath, blurVideoRatio);
        }
        if(waterMarkDuration > 0 ) {
            WatermarkRenderer.getInstance().addWaterMarks(exporter.getVideoFilter(), getBaseContext(),waterMarkName,waterMarkDuration);
        }

        // Beat data is looked up by musicId in the repository cache, while the musicBeatConfig
        // string is only logged. Without cached data, no audio listener is installed.
        final MusicBeatConfig beatConfig = MusicDataRepository.getInstance().getCachedBeatConfig(musicId);
        if (beatConfig != null) {
            // Samples at audio time 0 or below are skipped. For the others, beat quality and PCM
            // strength ratios are written into the sample info only where a matching entry exists;
            // for example, a start of 2000 and an audio time of 500 look up 2500.
            exporter.setAudioExtraInfoListener(new e() {
                @Override
                public void a(MediaSampleExtraInfo audioExtraInfo, long audioTime) {
                    if (beatConfig != null && audioTime > 0) {
                        // position in the music track: start offset plus the exported audio time
                        long srcTime = musicStartTime + audioTime;
                        BeatInfo beatInfo = beatConfig.findRhythmInfoBeat(srcTime);
                        if (beatInfo != null) {
                            MLog.debug("ExportService", "[audioTime:%d][quality:%f]", audioTime, beatInfo.quality);
                            audioExtraInfo.setRhythmQuality(beatInfo.quality);
                        }
                        PcmInfo pcmInfo = beatConfig.findRhythmInfoPcm(srcTime);
                        if (pcmInfo != null) {
                            MLog.debug("ExportService", "[audioTime:%d][strength_ratio:%f][smooth_strength_ratio:%f]",
                                    audioTime, pcmInfo.strengthRatio, pcmInfo.smoothStrengthRatio);
                            audioExtraInfo.setRhythmStrengthRatio(pcmInfo.strengthRatio);
                            audioExtraInfo.setRhythmSmoothRatio(pcmInfo.smoothStrengthRatio);
                        }

                    }
                }
                // The overload without a time does not touch beat data.
                @Override
                public void a(MediaSampleExtraInfo extraInfo) {
                }
            });
        }

        // onError and onEnd set succeeded and count down doneLatch, which is what releases the
        // await below.
        exporter.setMediaListener(new ExportCallback() {
            @Override
            public void onEvent(int code, String message) {
                HiicatReporter.INSTANCE.reportTranscodeResult(code,message);
            }

            @Override
            public void onError(int error, String msg) {
                MLog.debug("ExportService", "onError():" + error + ", " + msg);
                notifyStatus(19);
                succeeded = false;
                doneLatch.countDown();
            }

            @Override
            public void onProgress(float progress) {
                MLog.debug("ExportService", "onProgress():" + progress);
                // Status 18 is sent only when the reported progress is exactly zero.
                if (Float.compare(progress, 0f) == 0) {
                    notifyStatus(18);
                }
                // The export fills 0 to 90 of the overall progress, so 0.5 becomes 45; the cover
                // snapshot fills the rest.
                sendProgress((int) (progress * 90));
            }

            @Override
            public void onEnd() {
                MLog.debug("ExportService", "onEnd():" + dstPath);
                succeeded = true;
                doneLatch.countDown();
            }
        });

        // block until the exporter reports its end or an error
        succeeded = false;
        doneLatch = new CountDownLatch(1);
        // highQuality selects exportHighQuality instead of export; both report through the
        // listener set above.
        if (highQuality) {
            exporter.exportHighQuality();
        } else {
            exporter.export();
        }
        try {
            // An interrupt is logged and execution continues with whatever succeeded holds, which
            // is false unless a callback already set it, and that then reports 19.
            doneLatch.await();
        } catch (InterruptedException e) {
            MLog.error("ExportService", e);
        }
        // Released and cleared on both outcomes, so onDestroy does not release this exporter a
        // second time.
        exporter.stop();
        exporter.release();
        exporter = null;

        if (!succeeded) {
            notifyStatus(19);
            return;
        }

        // Without a cover path and a positive size, the run ends here: progress jumps to 100 and
        // status 20 is sent. ExportTask supplies these values only when it needs a new cover.
        if (FP.empty(coverPath) || coverWidth <= 0 || coverHeight <= 0) {
            sendProgress(100);
            notifyStatus(20);
            return;
        }

        // The snapshot reads the exported dstPath, not the source, and writes to coverPath at time
        // 0.0.
        VideoSnapshotter snapshotter = new VideoSnapshotter();
        snapshotter.setPath(dstPath, coverPath);

        snapshotter.setSnapshotTime(0.0);
        snapshotter.setSnapshotSize(0, 0);
        // Uses the same latch and succeeded handshake as the export phase, and errors are also
        // reported as 19.
        snapshotter.setMediaListener(new ExportCallback() {
            @Override
            public void onEvent(int code, String message) {
                HiicatReporter.INSTANCE.reportTranscodeResult(code,message);
            }

            @Override
            public void onError(int error, String msg) {
                MLog.debug("ExportService", "snapshot onError():" + error + ", " + msg);
                notifyStatus(19);
                succeeded = false;
                doneLatch.countDown();
            }

            @Override
            public void onProgress(float progress) {
                MLog.debug("ExportService", "snapshot onProgress():" + progress);
                // Snapshot progress maps onto 90 to 100, so 0.5 becomes 95.
                sendProgress(90 + (int) (progress * 10));
            }

            @Override
            public void onEnd() {
                MLog.debug("ExportService", "snapshot onEnd():" + dstPath);
                succeeded = true;
                doneLatch.countDown();
            }
        });

        // Reset before start so that a result from the export phase cannot satisfy this wait.
        succeeded = false;
        doneLatch = new CountDownLatch(1);

        snapshotter.start();
        try {
            doneLatch.await();
        } catch (InterruptedException e) {
            MLog.error("ExportService", e);
        }

        if (!succeeded) {
            notifyStatus(19);
            return;
        }

        // Status 20 is sent only after both the export and the snapshot succeeded; on this path
        // progress is never sent as 100.
        notifyStatus(20);
    }

    /**
     * Written by the callbacks and read by onHandleIntent after each await.
     */
    boolean succeeded = false;

    /**
     * Progress goes under result code 1 with the key value_progress.
     */
    public void sendProgress(int progress) {
        MLog.info("ExportService", "progress () " + progress);
        Bundle results = new Bundle();
        results.putInt("value_progress", progress);
        resultReceiver.send(1, results);
    }

    /**
     * The status goes under result code 2, with the caller's extras nested under value_extras.
     */
    public void sendStatus(int status, @NonNull Bundle extras) {
        final Bundle results = new Bundle();
        results.putInt("value_status", status);
        results.putBundle("value_extras", extras);
        resultReceiver.send(2, results);
    }
}
