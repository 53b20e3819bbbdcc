/*
 * RxJava mapping step that writes each incoming Bitmap to the fixed stickerPath through
 * StickerEffectAddingFragment.compressToFile.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import android.graphics.Bitmap;
import io.reactivex.functions.Function;


public final class BitmapSaveMapper implements Function {

    private final String stickerPath;

    public BitmapSaveMapper(String stickerPath) {
        this.stickerPath = stickerPath;
    }

    @Override
    public final Object apply(Object value) throws Exception {
        Bitmap bmp = (Bitmap) value;
        StickerEffectAddingFragment.compressToFile(stickerPath, bmp);
        // Emits the path in place of the bitmap, so the next step gets a file.
        return stickerPath;
    }
}
