package com.bytedance.bdtracker;

import android.graphics.Rect;

/**
 * A material preview screen hosted by the material edit page: it plays/pauses its preview
 * (s() resumes, u() pauses), says whether it is playing and whether it is visible on screen
 * (a(rect) fills its visible area), exports the result (a(watermark, callback)) and cancels
 * an export (b0()).
 */
public interface bt0 {
    boolean isPlaying();

    void s();

    void u();

    boolean a(Rect visibleRect);

    void a(boolean needWatermark, VideoExportCallback<String> callback);

    void b0();
}
