package com.yy.mobile.util.gif;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes every frame of a GIF stream up front (with Glide's GIF decoder), keeping each frame's
 * bitmap and delay in milliseconds.
 */
public class GifDecoder {

    private final List<Bitmap> mFrames = new ArrayList<>();
    private final List<Integer> mDelays = new ArrayList<>();

    /** Reads and decodes the stream, then closes it; returns Glide's read status (0 is ok). */
    public int read(InputStream is) {
        StandardGifDecoder decoder = new StandardGifDecoder(new SimpleBitmapProvider());
        int status;
        try {
            status = decoder.read(is, 0);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
        mFrames.clear();
        mDelays.clear();
        int count = decoder.getFrameCount();
        for (int i = 0; i < count; i++) {
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            if (frame == null) {
                break;
            }
            mFrames.add(frame.copy(Bitmap.Config.ARGB_8888, false));
            mDelays.add(decoder.getDelay(i));
        }
        decoder.clear();
        return status;
    }

    public int getFrameCount() {
        return mFrames.size();
    }

    public Bitmap getFrame(int index) {
        return mFrames.get(index);
    }

    public int getDelay(int index) {
        return mDelays.get(index);
    }

    private static final class SimpleBitmapProvider implements com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider {
        @NonNull
        @Override
        public Bitmap obtain(int width, int height, @NonNull Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(@NonNull Bitmap bitmap) {
            bitmap.recycle();
        }

        @NonNull
        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(@NonNull byte[] bytes) {
        }

        @NonNull
        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(@NonNull int[] array) {
        }
    }
}
