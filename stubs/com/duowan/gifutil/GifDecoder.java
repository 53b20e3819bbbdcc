/*
 * Replacement for the app maker's gif library (com.duowan.gifutil), which can't be had here: a small
 * working version with only the members the app calls. Decoding is done by Glide's gif decoder.
 */
package com.duowan.gifutil;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a gif from a stream on a thread of its own (start) and then tells the listener with status
 * -1 whether it could be read. nextFrame then hands out the frames in order, each as a bitmap of
 * its own that the caller may recycle.
 */
public class GifDecoder {

    private final InputStream in;
    private final GifDecodeListener listener;
    private final StandardGifDecoder decoder = new StandardGifDecoder(new SimpleBitmapProvider());
    private int frameCount;

    public GifDecoder(InputStream in, GifDecodeListener listener) {
        this.in = in;
        this.listener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    ok = decoder.read(in, 0) == StandardGifDecoder.STATUS_OK;
                    frameCount = ok ? decoder.getFrameCount() : 0;
                    ok = ok && frameCount > 0;
                } catch (RuntimeException e) {
                    ok = false;
                } finally {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
                if (listener != null) {
                    listener.onDecodeStatus(ok, -1);
                }
            }
        }, "gif-decode").start();
    }

    public int getFrameCount() {
        return frameCount;
    }

    /** The next frame, or null when there is none or it can't be decoded. */
    public synchronized GifFrame nextFrame() {
        if (frameCount <= 0) {
            return null;
        }
        decoder.advance();
        int delay = decoder.getNextDelay();
        Bitmap frame = decoder.getNextFrame();
        if (frame == null) {
            return null;
        }
        return new GifFrame(frame.copy(Bitmap.Config.ARGB_8888, true), delay);
    }

    private static class SimpleBitmapProvider implements BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
