/*
 * Builds ffmpeg command lines for dubbing and runs them through MediaBase.executeCmd after
 * registering the caller's MediaListener. It also offers a static probe for media duration.
 */
package com.duowan.bi.utils;

import android.util.Log;

import com.bytedance.bdtracker.MediaListener;
import com.bytedance.bdtracker.VideoInfo2;
import com.bytedance.bdtracker.VideoProbe;
import com.zalsaza.mediarecord.MediaBase;

public class FfmpegDubbingTool extends MediaBase {
    /**
     * Input 0 is the video and input 1 the added audio. The volume factor applies only to the
     * added audio, the video stream is copied without re-encoding, the mix is encoded as AAC, and
     * -y overwrites outputPath.
     */
    public void mixAudio(String mp3URL, String mp4URL, float volume, String outputPath, MediaListener callback) {
        /*
         * filter_complex 中 [1:a] 表示输入1的音频流, [a1] 为其别名;
         * [0:a][a1] 取输入0与输入1的音频流, amix 混合输出, [a] 为混合输出的别名;
         * -map 0:v -map "[a]" 取输入0的视频与混合后的音频, -y 覆盖同名文件
         */
        String command = String.format("ffmpeg -i %s -i %s -filter_complex " +
                        "\"[1:a]volume=%s[a1];[0:a][a1]amix=inputs=2[a]\" -map 0:v -map \"[a]\" -vcodec copy -acodec libfdk_aac -strict 2 -y %s",
                mp4URL, mp3URL, volume, outputPath);
        Log.i("Dubbing", command);
        setMediaListener(callback);
        executeCmd(command);

    }

    /**
     * Converts the probed duration from seconds to milliseconds, e.g. 2.5 gives 2500. Returns 0
     * when probing yields null.
     */
    public static long getDurationMs(String mp4SegmentFilePath) {
        VideoInfo2 videoInfo = VideoProbe.probe(mp4SegmentFilePath, true);
        long durationMs = 0;
        if (videoInfo != null) {
            durationMs = (long) (videoInfo.duration * 1000.0);
        }
        return durationMs;
    }

    /**
     * Copies the video stream and drops all audio with -an.
     */
    public void stripAudio(String mp4URL, String outURL, MediaListener callback) {
        String command = String.format("ffmpeg -i %s -vcodec copy -an %s", mp4URL, outURL);
        Log.i("Dubbing", command);
        setMediaListener(callback);
        executeCmd(command);
    }
}
