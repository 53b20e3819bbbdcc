/*
 * An RxJava map step that writes the incoming Bitmap as a PNG at quality 100 to the path given at
 * construction, then emits that path. The bitmap is recycled even when the write throws, so
 * callers must not use it afterwards.
 */
package com.bi.minivideo.main.camera.edit.text;

import android.graphics.Bitmap;

import com.bi.basesdk.util.FileUtils;
import io.reactivex.functions.Function;

/**
 * 把位图存成PNG文件，返回文件路径
 */
public final class PngSaveFunction implements Function {
    private final String filePath;

    public PngSaveFunction(String pngPath) {
        this.filePath = pngPath;
    }

    @Override
    public final Object apply(Object input) throws Exception {
        String pngPath = this.filePath;
        Bitmap bitmap = (Bitmap) input;

        try {
            FileUtils.saveBitmap(bitmap, pngPath, Bitmap.CompressFormat.PNG, 100);
        } finally {
            bitmap.recycle();
        }

        return pngPath;
    }

}
