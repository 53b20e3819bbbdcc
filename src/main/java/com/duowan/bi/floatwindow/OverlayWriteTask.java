/*
 * Worker-thread job that decodes the overlay drawable and saves it to outputPath. It then posts
 * OnOverlayReadyCallback or OnOverlayFailedCallback to the main handler, so the activity is
 * touched only on the main thread. Each callback is stored in the activity's pendingTask before it
 * is posted.
 */
package com.duowan.bi.floatwindow;

import android.graphics.Bitmap;

import com.duowan.bi.R;
import com.duowan.bi.biz.faceclip.BitmapUtils;
import com.ixtebex.lang.utils.ThreadUtils;

import java.io.File;

class OverlayWriteTask implements Runnable {
    final File outputFile;
    final String outputPath;
    final File cacheDir;
    final FloatWinFaceObjCreateResultActivity activity;

    OverlayWriteTask(FloatWinFaceObjCreateResultActivity activity, String outputPath, File cacheDir, File outputFile) {
        this.activity = activity;
        this.outputPath = outputPath;
        this.cacheDir = cacheDir;
        this.outputFile = outputFile;

    }

    @Override
    public void run() {
        try {
            Bitmap bitmap = BitmapUtils.decodeResource(activity, R.drawable.face_modle_bg);
            int width = bitmap.getWidth();
            // Any exception from decoding or saving, including a null bitmap's
            // NullPointerException, goes to the failure callback. The screen then closes instead
            // of cropping without an overlay.
            BitmapUtils.saveBitmap(bitmap, this.outputPath);

            activity.pendingTask = new OnOverlayReadyCallback(this, width);
            ThreadUtils.getMainHandler().post(activity.pendingTask);
        } catch (Exception e) {
            activity.pendingTask = new OnOverlayFailedCallback(this);
            ThreadUtils.getMainHandler().post(activity.pendingTask);
        }
    }

}
