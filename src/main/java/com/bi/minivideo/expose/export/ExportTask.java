/*
 * Turns the ExposePrivate target of a LocalVideo into the argument Bundle that ExportService
 * reads, then starts that service. run checks cancellation, the context and the source path, fills
 * in default destination and cover paths and writes them back to the target, and places the Bundle
 * in ExportCache before it calls startService. onStatus maps statuses 17, 19 and 20 to onStart,
 * onError and onSuccess.
 */
package com.bi.minivideo.expose.export;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bi.minivideo.expose.ExposeTask;
import com.bi.minivideo.opt.ExposePrivate;
import com.bi.minivideo.opt.LocalVideo;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

public class ExportTask extends ExposeTask {

    /**
     * Resolved once in the constructor; run reads its fields and writes dst and cover back into
     * it.
     */
    final ExposePrivate expose;

    public ExportTask(LocalVideo video) {
        super(video);
        expose = video.expose.getTarget();
    }

    /**
     * Replaces the extension with _cover.png, so /a/v.mp4 gives /a/v_cover.png; src must contain a
     * dot.
     */
    private String coverPathFor(String src) {
        String ext = src.substring(src.lastIndexOf("."));
        return src.replace(ext, "_cover.png");
    }

    /**
     * Keeps the extension and inserts _export before it, so /a/v.mp4 gives /a/v_export.mp4.
     */
    private String exportPathFor(String src) {
        String ext = src.substring(src.lastIndexOf("."));
        return src.replace(ext, "_export" + ext);
    }

    @Override
    public void run() {
        MLog.debug("ExportTask", "run():" + isCanceled());
        // Each early exit in run reports status 19 through onStatus.
        if (isCanceled()) {
            onStatus(19, new Bundle());
            return;
        }

        final Context context = BasicConfig.getInstance().getAppContext();
        MLog.debug("ExportTask", "run():" + context);
        if (context == null) {
            onStatus(19, new Bundle());
            return;
        }
        String videoPath = expose.src;
        MLog.debug("ExportTask", "run():" + videoPath);
        if (FP.empty(videoPath)) {
            onStatus(19, new Bundle());
            return;
        }
        String bgmPath = expose.music;
        // Falls back to backMusicPath when no music is set.
        if (FP.empty(bgmPath)){
            bgmPath = expose.backMusicPath;
        }
        long musicId = expose.musicId;
        String musicBeatConfig = expose.musicBeatConfig;
        float videoVolume = expose.videoRate;
        float musicVolume = expose.musicRate;
        int musicStartTime = expose.musicStartTime;
        String filterJson = expose.filter;
        String magicSound = expose.magicSound;
        boolean highQuality = expose.highQuality;
        String dstPath = expose.dst;
        // The default destination is written back so that the target records where the exported
        // file will be.
        if (FP.empty(dstPath)) {
            dstPath = exportPathFor(videoPath);
            expose.dst = dstPath;
        }
        int localExport = expose.localExport;
        final Intent intent = new Intent(context, ExportService.class);
        final Bundle bundle = new Bundle();
        // The receiver inherited from ExposeTask travels in the Bundle, and ExportService sends
        // all progress and status to it.
        bundle.putParcelable("key_callback", receiver);
        bundle.putLong("arg_music_id", musicId);
        bundle.putString("arg_music_path", bgmPath);
        bundle.putString("arg_music_beat_config", musicBeatConfig);
        bundle.putFloat("arg_video_volume", videoVolume);
        bundle.putFloat("arg_music_volume", musicVolume);
        bundle.putInt("arg_music_start_time", musicStartTime);
        bundle.putString("arg_src_path", videoPath);
        bundle.putString("arg_dst_path", dstPath);
        bundle.putString("arg_filter_json", filterJson);
        bundle.putString("arg_magic_sound", magicSound);
        bundle.putBoolean("arg_high_quality", highQuality);
        bundle.putInt("arg_local_export", localExport);
        bundle.putString("arg_blur_effect_path", expose.blurEffectPath);
        bundle.putFloat("arg_blur_video_size_ratio", expose.blurVideoRatio);
        bundle.putDouble("arg_water_mark_duration", expose.waterMarkDuration);
        bundle.putString("arg_water_mark_name", expose.waterMarkNick);

        // a cover is only requested when no existing cover file is known
        String coverPath = expose.cover;
        // Width and height are passed only in this case; otherwise the service finds no cover size
        // and skips the snapshot.
        if (FP.empty(coverPath) || !FileUtil.isFileExist(coverPath)) {
            coverPath = coverPathFor(videoPath);
            expose.cover = coverPath;
            bundle.putString("arg_cover_path", coverPath);
            bundle.putInt("arg_cover_width", expose.width);
            bundle.putInt("arg_cover_height", expose.height);
        }

        MLog.info("ExportTask", "run():" + isCanceled());
        // Cancellation is checked again just before the hand-off, because the task may be canceled
        // while the Bundle is being built.
        if (isCanceled()) {
            onStatus(19, new Bundle());
            return;
        }

        // The cache must be filled before startService, because ExportService reads its arguments
        // only from ExportCache and the Intent carries no extras.
        ExportCache.setBundle(bundle);
        context.startService(intent);
        MLog.info("ExportTask", "start ExportService!");
    }

    @Override
    public void onStatus(int status, Bundle extras) {
        // The base class sees every status first, and after cancellation nothing else happens.
        // Each of 17, 19 and 20 stamps the same current time on the modify fields of both video
        // and expose; other codes such as 18 reach only the base class.
        super.onStatus(status, extras);
        if (isCanceled()) return;
        if (status == 17) {
            video.modify = expose.modify = System.currentTimeMillis();
            onStart();
        } else if (status == 19) {
            video.modify = expose.modify = System.currentTimeMillis();
            onError();
        } else if (status == 20) {
            video.modify = expose.modify = System.currentTimeMillis();
            onSuccess(extras);
        }
    }
}
