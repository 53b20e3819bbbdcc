/*
 * Gathers statistics for a crop job into a string map and pushes it to the logger registered under
 * CropContext's class name. The first part records source facts and metadata read through the
 * context's shared retriever, with zero or unknown placeholders if anything there throws. Output
 * settings from the crop parameters are added in the finally block, so they appear even when the
 * metadata read fails. Nothing is logged if the input file does not exist.
 */
package com.aliyun.crop;

import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.aliyun.log.core.AliyunLogger;
import com.aliyun.log.core.LoggerRegistry;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class ReportLogTask implements Runnable {
    
    final CropContext cropper;
    final String videoFormat;
    final String audioFormat;
    
    ReportLogTask(CropContext cropper, String vf, String af) {
        this.cropper = cropper;
        this.videoFormat = vf;
        this.audioFormat = af;
    }

    @Override
    public void run() {
        File file = new File(cropper.param.getInputPath());
        if (!file.exists()) {
            return;
        }
        Map<String, String> logList = new HashMap<String, String>();
        try {
            logList.put("sz", String.valueOf(file.length()));
            logList.put("ip", cropper.param.getInputPath());
            logList.put("vf", videoFormat);
            logList.put("af", audioFormat);
            cropper.retriever.setDataSource(file.getPath());
            // Duration metadata is in milliseconds, and appending three zeros turns it into
            // microseconds, e.g. 5000 becomes 5000000. If the key is absent, extractMetadata
            // returns null and the entry reads null000.
            logList.put("dr", cropper.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) + "000");
            logList.put("wd", cropper.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            logList.put("ht", cropper.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            logList.put("sbr", cropper.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            
        } catch (final Exception e) {
            // Overwrites any values already written, including vf and af, so a failed read leaves
            // a consistent placeholder record.
            logList.put("dr", "0");
            logList.put("wd", "0");
            logList.put("ht", "0");
            logList.put("sbr", "0");
            logList.put("vf", "unknown");
            logList.put("af", "unknown");
            Log.e("AliYunLog", "capture start crop log error", e);
        } finally {
            logList.put("cw", String.valueOf(cropper.param.getOutputWidth()) );
            logList.put("ch", String.valueOf(cropper.param.getOutputHeight()));
            // Start and duration are scaled by 1000; cd is end minus start, e.g. start 2 and end 7
            // give 5000.
            logList.put("cs", String.valueOf(cropper.param.getStartTime() * 1000L));
            logList.put("cd", String.valueOf((cropper.param.getEndTime() - cropper.param.getStartTime()) * 1000L));
            // Enums are logged by ordinal, so reordering the constants of either enum changes the
            // logged numbers.
            logList.put("cm", String.valueOf(cropper.param.getScaleMode().ordinal()));
            Rect cropRect = cropper.param.getCropRect();
            // The rectangle entries appear only when a crop rectangle is set.
            if (cropRect != null) {
                logList.put("rx", String.valueOf(cropRect.left));
                logList.put("ry", String.valueOf(cropRect.top));
                logList.put("rw", String.valueOf(cropRect.width()));
                logList.put("rh", String.valueOf(cropRect.height()));
            }
            logList.put("qa", String.valueOf(cropper.param.getQuality().ordinal()));
            logList.put("fps", String.valueOf(cropper.param.getFrameRate()));
            logList.put("gop", String.valueOf(cropper.param.getGop()));
            logList.put("obr", String.valueOf(cropper.param.getvideobitrate()));
        }

        // Without a registered logger, the collected map is dropped.
        AliyunLogger logger = LoggerRegistry.getLogger(CropContext.class.getName());
        if (logger != null) {
            logger.pushLog(logList, "debug", "svideo_standard", "cut", 8001);
        }
    }
}
