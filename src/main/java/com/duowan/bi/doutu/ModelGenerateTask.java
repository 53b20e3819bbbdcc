/*
 * Submitted step of FaceSelectActivity that decodes the face template drawable, saves it to
 * faceModelPath, and passes the bitmap width to ModelSizeTask on the main handler. Any exception
 * during decoding or saving posts ModelErrorTask instead. Each follow-up is stored in the
 * activity's pendingTask so onDestroy can remove it. The fields stay package-private because those
 * helper tasks read them.
 */
package com.duowan.bi.doutu;

import android.graphics.Bitmap;

import com.duowan.bi.R;
import com.duowan.bi.biz.faceclip.BitmapUtils;
import com.ixtebex.lang.utils.ThreadUtils;

import java.io.File;

class ModelGenerateTask implements Runnable {
    final FaceSelectActivity activity;
    final String faceModelPath;
    final File cacheDir;
    final File modleFile;

    ModelGenerateTask(FaceSelectActivity activity, String faceModelPath, File cacheDir, File modleFile) {
        this.activity = activity;
        this.faceModelPath = faceModelPath;
        this.cacheDir = cacheDir;
        this.modleFile = modleFile;
    }

    @Override
    public void run() {
        try {
            int faceModelID = R.drawable.face_modle_bg;
            Bitmap tempd = BitmapUtils.decodeResource(activity, faceModelID);
            int width = tempd.getWidth();
            BitmapUtils.saveBitmap(tempd, faceModelPath);
            activity.pendingTask = new ModelSizeTask(this, width);
            ThreadUtils.getMainHandler().post(activity.pendingTask);
        } catch (Exception e) {
            activity.pendingTask = new ModelErrorTask(this);
            ThreadUtils.getMainHandler().post(activity.pendingTask);
        }
    }
}
