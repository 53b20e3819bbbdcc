/*
 * Builds a debug "import" event, code 9001, describing one imported media file and pushes it to
 * the ImportContext logger. The given start, end and duration are always included. Size and media
 * properties are read from the file through the context's shared MediaMetadataRetriever, with "0"
 * placeholders when the file is missing or reading fails. The event is pushed in every case where
 * a logger is registered.
 */
package com.aliyun.qupai.import_core;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.aliyun.common.utils.MediaUtil;
import com.aliyun.log.core.AliyunLogger;
import com.aliyun.log.core.LoggerRegistry;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class ImportInfoLogTask implements Runnable {

    final ImportContext importContext;
    final String path;
    final long startMs, endMs, duration;

    ImportInfoLogTask(ImportContext context, String path, long start, long end, long duration) {
        this.importContext = context;
        this.path = path;
        this.startMs = start;
        this.endMs = end;
        this.duration = duration;
    }

    @Override
    public void run() {
        Map<String, String> infos = new HashMap<>();
        infos.put("path", path);
        // Each time value is multiplied by 1000 before logging, e.g. a start of 1200 is logged as
        // 1200000.
        infos.put("st", String.valueOf(startMs * 1000));
        infos.put("et", String.valueOf(endMs * 1000));
        infos.put("fd", String.valueOf(duration * 1000));
        File file = new File(path);
        if (file.exists()) {
            try {
                String s = null;
                long val = file.length();
                infos.put("sz", String.valueOf(val));
                // Size is recorded before this call, so a later metadata failure keeps the real sz
                // value.
                importContext.retriever.setDataSource(file.getPath());
                s = importContext.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Appending "000" scales the duration text by 1000, e.g. "3000" becomes "3000000".
                infos.put("dr", s+"000");// s毫秒为单位
                s = importContext.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                infos.put("wd", s);
                s = importContext.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                infos.put("ht", s);
                s = importContext.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                infos.put("br", String.valueOf(s));
                float fs = MediaUtil.getFrameRate(path);
                infos.put("fps", String.valueOf(fs));
            } catch (Exception e) {
                infos.put("dr", "0");
                infos.put("wd", "0");
                infos.put("ht", "0");
                infos.put("br", "0");
                Log.e("AliYunLog", "import video log error", e);
            }
        } else {
            infos.put("sz", "0");
            infos.put("dr", "0");
            infos.put("wd", "0");
            infos.put("ht", "0");
            infos.put("br", "0");
            Log.e("AliYunLog","import video log error");
        }
        AliyunLogger logger = LoggerRegistry.getLogger(ImportContext.class.getName());
        if (null != logger) {
            logger.pushLog(infos, "debug", "svideo_standard", "import", 9001);
        }
    }
}
