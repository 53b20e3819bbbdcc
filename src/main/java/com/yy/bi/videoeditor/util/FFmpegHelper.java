/*
 * Builds ffmpeg command lines for turning a still image into a video, trimming, scaling and
 * converting a video to GIF, and runs them off the caller's thread. Each public builder formats
 * its command, stores it as the last command, logs it, and submits it to one single-thread
 * executor. The executor is created by the first submit and shared by every later call, so
 * commands run one at a time in submission order. release shuts that executor down before the base
 * class releases its own state.
 */
package com.yy.bi.videoeditor.util;

import android.util.Log;

import com.zalsaza.mediarecord.MediaBase;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FFmpegHelper extends MediaBase {

    private ExecutorService executor;
    private String lastCommand;

    @Override
    public void release() {
        // The executor is only created once a command has been submitted
        if (executor != null) {
            // shutdownNow interrupts the running command and drops any still queued.
            executor.shutdownNow();
        }
        super.release();
    }

    public void imageToVideo(final String picPath, final int width, final int height, final int duration, final String outFilePath) {
        // Milliseconds become seconds for -t, e.g. 2500 gives "2.5".
        String dur = String.valueOf(duration / 1000f);
        // Locale.US keeps the %d width and height in ASCII digits whatever the device locale is.
        final String cmd = String.format(
                Locale.US,
                "ffmpeg -loop 1 -i \"%s\" -r 1 -pix_fmt yuv420p -vcodec libx264 "
                        + "-vf 'scale=%d:%d' -t %s -y \"%s\"",
                picPath, width, height, dur, outFilePath);

        // Set at submit time, so getLastCommand reports the newest queued command, not necessarily
        // one that has finished.
        lastCommand = cmd;
        Log.i("VeFFMpegHelper", "imageToVideo: " + cmd);

        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        // The returned Future is not kept, so callers get no signal when the command ends.
        executor.submit(() -> executeCmd(cmd));
    }

    /**
     * Duration 裁剪单位转换为seconds
     *
     * @param start start in milliseconds
     * @param end   end in milliseconds
     */
    public void clipVideo(String inFilePath, int start, int end, final String outFilePath) {
        // Milliseconds become seconds; start 1500 and end 4000 give "-ss 1.5 -t 2.5", and an end
        // before start gives a negative duration.
        String startValue = String.valueOf(start / 1000f);
        String duration = String.valueOf((end - start) / 1000f);
        // "-c copy" copies the streams without re-encoding.
        final String cmd = String.format(Locale.US, "ffmpeg -i %s -ss %s -t %s -c copy %s", inFilePath, startValue, duration, outFilePath);
        lastCommand = cmd;
        Log.i("VeFFMpegHelper", "clip video duraiton : " + cmd);

        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(() -> executeCmd(cmd));
    }

    public void scaleVideo(String inFilePath, int width, int height, String outputPath) {
        final String cmd = String.format(Locale.US, "ffmpeg -i %s -vf scale=%d:%d %s", inFilePath, width, height, outputPath);
        lastCommand = cmd;
        Log.i("VeFFMpegHelper", "scaleVideo: " + cmd);

        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(() -> executeCmd(cmd));
    }

    /**
     * Returns null until one of the builders has run.
     */
    public String getLastCommand() {
        return lastCommand;
    }

    public void videoToGif(String inputPath, String outputPath) {
        // ffmpeg picks the output format from the output path's extension.
        final String cmd = String.format(Locale.US, "ffmpeg -i \"%s\" \"%s\"",inputPath, outputPath);
        lastCommand = cmd;
        Log.i("VeFFMpegHelper", "videoToGif: " + cmd);

        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(() -> executeCmd(cmd));
    }
}
