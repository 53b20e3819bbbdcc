/*
 * Decodes a GIF file into bitmap frames and holds them as an AnimationDrawable whose current frame
 * is stepped by hand instead of by its own animation. A caller advances it through nextFrame,
 * which wraps the index and tells the listener to redraw. The caller schedules those steps on the
 * handler returned by getHandler, and stop clears that handler's queue.
 */
package com.yy.mobile.util.gif;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.yy.mobile.util.SafeDispatchHandler;
import com.yy.mobile.util.log.MLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class AnimatedGifDrawable extends AnimationDrawable {
    private static final String TAG = "AnimatedGifDrawable";
    /**
     * Keeps the frames so onBoundsChange can resize every one of them, not only the frame being
     * shown.
     */
    private ArrayList<Drawable> mDrawableList = new ArrayList<Drawable>();
    private int mCurrentIndex = 0;

    private UpdateListener mListener;

    private SafeDispatchHandler mHandler = new SafeDispatchHandler();

    public AnimatedGifDrawable(String gifFilePathName, UpdateListener listener) {
        mListener = listener;

        GifDecoder gifDecoder = new GifDecoder();
        try {
            gifDecoder.read(new FileInputStream(gifFilePathName));
        } catch (FileNotFoundException e) {
            MLog.error(TAG, e);
            // An unreadable path leaves zero frames, so nextFrame returns at once.
            return;
        }


        for (int i = 0; i < gifDecoder.getFrameCount(); i++) {
            // 把每一帧作为一个Drawable附加到AnimationDrawable上
            final Bitmap frameBitmap = gifDecoder.getFrame(i);
            final BitmapDrawable frame = new BitmapDrawable(frameBitmap);
            // Each frame starts at its bitmap's own pixel size until onBoundsChange gives all
            // frames shared bounds.
            frame.setBounds(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());

            addFrame(frame, gifDecoder.getDelay(i));
            mDrawableList.add(frame);
        }
    }

    public Drawable getDrawable() {
        return getFrame(mCurrentIndex);
    }

    public int getFrameDuration() {
        return getDuration(mCurrentIndex);
    }

    public SafeDispatchHandler getHandler() {
        return mHandler;
    }

    public void nextFrame() {
        if (getNumberOfFrames() <= 0) {
            return;
        }

        // With 3 frames the index runs 0, 1, 2, and then (2 + 1) % 3 wraps it back to 0.
        mCurrentIndex = (mCurrentIndex + 1) % getNumberOfFrames();
        if (mListener != null) {
            mListener.update();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        for (Drawable d : mDrawableList) {
            d.setBounds(bounds);
        }
    }

    @Override
    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public interface UpdateListener {
        public void update();
    }
}
