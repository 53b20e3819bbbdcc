/*
 * Builds a frame-by-frame AnimationDrawable from image files, one frame per file, each shown for
 * the same duration. The constructor checks the device's memory once, then decodes the files in
 * list order. On low-memory devices frames are decoded downsampled by inSampleSize, and on others
 * at full size. Files that fail to decode are skipped, so there can be fewer frames than files.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import tv.athena.util.RuntimeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileFrameAnimation extends AnimationDrawable {

    private List<File> files = new ArrayList<>();


    public FileFrameAnimation(List<File> files, int frameDuration, int inSampleSize) {
        this.files.addAll(files);
        ActivityManager manager = (ActivityManager) RuntimeInfo.getSAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        boolean isLowMemoryDevice = false;
        if (manager != null) {
            isLowMemoryDevice = isLowMemoryDevice(manager);
        }

        try {
            for (File file : files) {
                loadFrame(file, frameDuration, inSampleSize, isLowMemoryDevice);
            }
        } catch (OutOfMemoryError error) {
            // Hands the partly built animation to DrawableSticker.releaseDrawable before
            // rethrowing, so the caller still receives the OutOfMemoryError.
            com.bi.minivideo.widget.sticker.DrawableSticker.releaseDrawable(this);
            throw error;
        }
    }


    private boolean isLowMemoryDevice(ActivityManager am) {
        // Devices before Lollipop are always treated as low memory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        if (am.isLowRamDevice()) {
            return true;
        }
        int memoryClass = am.getLargeMemoryClass();
        // The large memory class is in megabytes. For example, a device reporting 256 counts as
        // low memory and gets downsampled frames, while 512 or more decodes at full size.
        if (memoryClass < 512) {
            return true;
        }
        return false;
    }

    private void loadFrame(File file, int frameDuration, int inSampleSize, boolean isLowMemoryDevice) {
        Bitmap bm = null;
        if (isLowMemoryDevice) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            bm = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } else {
            bm = BitmapFactory.decodeFile(file.getAbsolutePath());
        }

        if (bm != null) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(RuntimeInfo.getSAppContext().getResources(), bm);
            addFrame(bitmapDrawable, frameDuration);
        }
    }
}
