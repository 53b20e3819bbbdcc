package com.duowan.bi.videocropper;

import android.graphics.Rect;

import com.bytedance.bdtracker.MediaListener;

import java.util.Locale;

import io.reactivex.disposables.Disposable;

/**
 * Crops and trims videos with the media engine's ffmpeg command: one command at a time, its
 * progress, end and errors going to the listener (on the main thread).
 */
public class MyVideoCropper {

    /**
     * The media listener: onFinished() at the end, onProgress, onError, and onInfo(code, msg) for
     * other errors.
     */
    public interface Listener extends MediaListener {
    }

    private Listener listener;
    private FfmpegCropCommand command;
    private Disposable running;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** A segment (start and length in seconds) of the rect of the video, scaled to the output size. */
    public void cropSegment(String input, float startSec, float durationSec, Rect rect, int outWidth,
                            int outHeight, int bitrate, String output) {
        run(String.format(Locale.US, "ffmpeg -y -ss %.3f -t %.3f -i \"%s\" -vf crop=%d:%d:%d:%d,scale=%d:%d%s \"%s\"",
                startSec, durationSec, input, rect.width(), rect.height(), rect.left, rect.top,
                outWidth, outHeight, bitrateOption(bitrate), output));
    }

    /** The rect of the whole video, scaled to the output size. */
    public void cropVideo(String input, Rect rect, int outWidth, int outHeight, int bitrate, String output) {
        run(String.format(Locale.US, "ffmpeg -y -i \"%s\" -vf crop=%d:%d:%d:%d,scale=%d:%d%s \"%s\"",
                input, rect.width(), rect.height(), rect.left, rect.top, outWidth, outHeight,
                bitrateOption(bitrate), output));
    }

    /** A segment (start and length in whole seconds) of the video, not cropped. */
    public void trimVideo(String input, int startSec, int durationSec, int bitrate, String output) {
        run(String.format(Locale.US, "ffmpeg -y -ss %d -t %d -i \"%s\"%s \"%s\"",
                startSec, durationSec, input, bitrateOption(bitrate), output));
    }

    private static String bitrateOption(int bitrate) {
        return bitrate > 0 ? " -b:v " + bitrate : "";
    }

    private void run(String cmd) {
        cancel();
        command = new FfmpegCropCommand();
        running = command.runCommandAsObservable(cmd).subscribe(
                progress -> {
                    if (listener != null) {
                        listener.onProgress(progress);
                    }
                },
                error -> {
                    if (listener != null) {
                        listener.onError(-1, error.getMessage());
                    }
                },
                () -> {
                    if (listener != null) {
                        listener.onFinished();
                    }
                });
    }

    /** Stops the command that runs now, if any; the listener hears no more of it. */
    public void cancel() {
        if (running != null && !running.isDisposed()) {
            running.dispose();
        }
        running = null;
    }

    public void release() {
        cancel();
        if (command != null) {
            command.release();
            command = null;
        }
        listener = null;
    }
}
