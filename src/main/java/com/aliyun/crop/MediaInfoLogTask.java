/*
 * Gathers the size, elapsed time and media properties of a crop's output file and pushes them as a
 * debug "cut" event, code 8004, to the CropContext logger. It reads the output path from the
 * shared context's config. It points the context's MediaMetadataRetriever at that file, which
 * changes that retriever's data source.
 */
package com.aliyun.crop;

import android.media.MediaMetadataRetriever;

import com.aliyun.common.utils.MediaUtil;
import com.aliyun.log.core.AliyunLogger;
import com.bytedance.bdtracker.q6;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class MediaInfoLogTask implements Runnable {

    final CropContext cropContext;
    /**
     * Base System.nanoTime reading from which the logged elapsed time is measured.
     */
    final long startTimeNanos;

    MediaInfoLogTask(CropContext context, long startTimeNanos) {
        this.cropContext = context;
        this.startTimeNanos = startTimeNanos;
    }

    @Override
    public void run() {
        File file = new File(cropContext.config.getOutputPath());
        // When the output file is missing, nothing is logged at all.
        if (file.exists()) {
            Map<String, String> infos = new HashMap<>();
            long val = file.length();
            infos.put("sz", String.valueOf(val));
            // Nanoseconds divided by 1000 give microseconds, e.g. 2,500,000,000 ns elapsed is
            // logged as tc 2500000.
            val = (System.nanoTime() - startTimeNanos) / 1000l; // 微妙(us)
            infos.put("tc", String.valueOf(val));
            infos.put("op", cropContext.config.getOutputPath());
            try {
                cropContext.retriever.setDataSource(file.getPath());

                String s = cropContext.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The retriever reports duration in milliseconds; appending three zeros scales the
                // text to microseconds, e.g. "1500" becomes "1500000".
                infos.put("dr", s + "000");
                s = cropContext.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                infos.put("wd", s);
                s = cropContext.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                infos.put("ht", s);
                s = cropContext.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                infos.put("cc", s);
                s = cropContext.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                infos.put("fm", s);
                s = cropContext.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                infos.put("br", s);
                float fs = MediaUtil.getFrameRate(cropContext.config.getOutputPath());
                infos.put("fps", String.valueOf(fs));
                s = cropContext.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                infos.put("adr", s + "000");
                s = cropContext.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                infos.put("vdr", s + "000");
            } catch (Exception e) {
                infos.put("dr", "0");
                infos.put("wd", "0");
                infos.put("ht", "0");
                infos.put("cc", "unknown");
                infos.put("fm", "unknown");
                infos.put("br", "0");
                infos.put("fps", "0");
                infos.put("adr", "0");
                infos.put("vdr", "0");
            } finally {
                // Added in finally so the crc64 entry is present whether metadata reading
                // succeeded or failed.
                infos.put("crc64", q6.a(cropContext.config.getOutputPath()));
            }
            AliyunLogger logger = com.aliyun.log.core.LoggerRegistry.getLogger(CropContext.class.getName());
            if (logger != null) {
                logger.pushLog(infos, "debug", "svideo_standard", "cut", 8004);
            }
        }
    }
}
