/*
 * The edit page can pause and resume the preview and check its visibility through the boolean from
 * getVisibleRect. It can also start or cancel an export whose result arrives as a String through
 * the callback.
 */
package com.bytedance.bdtracker;

import android.graphics.Rect;

/**
 * A material preview screen hosted by the material edit page: it plays/pauses its preview
 * (resumePlayback() resumes, pausePlayback() pauses), says whether it is playing and whether it is visible on screen
 * (getVisibleRect(rect) fills its visible area), exports the result (exportVideo(watermark, callback)) and cancels
 * an export (cancelExport()).
 */
public interface MaterialPreviewScreen {
    boolean isPlaying();

    void resumePlayback();

    void pausePlayback();

    boolean getVisibleRect(Rect visibleRect);

    void exportVideo(boolean needWatermark, VideoExportCallback<String> callback);

    void cancelExport();
}
