/*
 * Runs on a worker thread after a download. It draws the overlay onto the downloaded picture,
 * saves it as a JPEG in the temp cache and records the path in the image's localPath. If the
 * layout still shows that image, it posts an UpdatePicTask to the main thread.
 */
package com.duowan.bi.floatwindow.view;

import android.graphics.Bitmap;

import com.duowan.bi.utils.CommonUtils;
import com.ixtebex.lang.utils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class SaveBitmapTask implements Runnable {
    final DownloadCallback callback;
    final String path;

    SaveBitmapTask(DownloadCallback callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    @Override
    public void run() {
        final Bitmap destBitmap = callback.layout.drawOverlay(callback.img, path, callback.suffix);
        if (destBitmap != null) {
            final File cacheFolder = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
            if (cacheFolder != null) {
                // The name is listid, "--", the last five digits of the epoch seconds, and an
                // extension chosen by pic_type. Example: 1234567890 seconds gives 67890.
                File file = new File(cacheFolder, callback.img.listid + "--" + System.currentTimeMillis() / 1000 % 100000 + (callback.img.pic_type == 2 ? ".gif" : ".jpg"));
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    destBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                    destBitmap.recycle();
                    callback.img.localPath = file.getAbsolutePath();
                    // The key check drops the display update when the layout was rebound to other
                    // data or text in the meantime. localPath is still saved for the image.
                    if (callback.img != null && (callback.img.fpic + callback.layout.suffix).equals(callback.layout.currentKey)) {
                        ThreadUtils.postToMain(new UpdatePicTask(this, file));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
