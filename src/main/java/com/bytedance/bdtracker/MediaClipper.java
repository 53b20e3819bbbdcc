/*
 * Wraps one AudioClipper: setMediaListener adapts an ExportCallback to a MediaListener, and clip
 * passes its arguments on unchanged.
 */
package com.bytedance.bdtracker;

/**
 * Cuts a piece of an audio file into a WAV file, like {@link AudioClipper}, reporting to an
 * {@link ExportCallback}.
 */
public class MediaClipper {
    private final AudioClipper clipper = new AudioClipper();

    public void setMediaListener(ExportCallback callback) {
        // A null callback sets a null listener instead of an adapter. onFinished maps to onEnd and
        // onInfo to onEvent, and the other two keep their names.
        clipper.setMediaListener(callback == null ? null : new MediaListener() {
            @Override
            public void onFinished() {
                callback.onEnd();
            }

            @Override
            public void onProgress(float progress) {
                callback.onProgress(progress);
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }

            @Override
            public void onInfo(int code, String message) {
                callback.onEvent(code, message);
            }
        });
    }

    /**
     * startSec is a float but durationSec an int, so the start can fall inside a second while the
     * length is whole seconds.
     */
    public void clip(String srcPath, float startSec, int durationSec, String outPath) {
        clipper.clip(srcPath, startSec, durationSec, outPath);
    }
}
