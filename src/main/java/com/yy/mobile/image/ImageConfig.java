/*
 * Describes how a picture is decoded: an ImagePrecision gives the target width and height, and an
 * ImageTransparency gives the Bitmap.Config. Ratio precisions scale the current screen size on
 * every call; fixed ones return their pixels. The three shared configs all use RGB_565 and differ
 * only in precision.
 */
package com.yy.mobile.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.yy.mobile.config.BasicConfig;

/**
 * How large and with which pixel format a picture is decoded: a precision (a size, either a
 * share of the screen or fixed pixels) and a transparency (the bitmap config).
 */
public class ImageConfig {

    /** A decode size: a share of the screen size, or a fixed width and height in pixels. */
    public static class ImagePrecision {
        /**
         * Shares of the screen size, e.g. Middle on a 1080×1920 screen gives 432×768.
         */
        public static final ImagePrecision Small = new ImagePrecision(0.2f);
        public static final ImagePrecision Middle = new ImagePrecision(0.4f);
        public static final ImagePrecision Big = new ImagePrecision(0.6f);
        public static final ImagePrecision Full = new ImagePrecision(1f);

        /**
         * Used when no app context is set, so Middle then gives 288×512.
         */
        private static final int FALLBACK_SCREEN_WIDTH = 720;
        private static final int FALLBACK_SCREEN_HEIGHT = 1280;

        private final float mScreenRatio;
        private final int mWidth;
        private final int mHeight;

        private ImagePrecision(float screenRatio) {
            mScreenRatio = screenRatio;
            mWidth = 0;
            mHeight = 0;
        }

        public ImagePrecision(int width, int height) {
            // A ratio of 0 marks a fixed size; getWidth and getHeight then return the pixels
            // unchanged.
            mScreenRatio = 0;
            mWidth = width;
            mHeight = height;
        }

        /**
         * Read on every call, not cached, so the sizes follow the current display metrics.
         */
        private static DisplayMetrics metrics() {
            Context context = BasicConfig.getInstance().getAppContext();
            return context == null ? null : context.getResources().getDisplayMetrics();
        }

        public int getWidth() {
            if (mScreenRatio <= 0) {
                return mWidth;
            }
            DisplayMetrics dm = metrics();
            // The product is truncated to int, e.g. 0.2 × 1080 gives 216.
            return (int) (mScreenRatio * (dm == null ? FALLBACK_SCREEN_WIDTH : dm.widthPixels));
        }

        public int getHeight() {
            if (mScreenRatio <= 0) {
                return mHeight;
            }
            DisplayMetrics dm = metrics();
            return (int) (mScreenRatio * (dm == null ? FALLBACK_SCREEN_HEIGHT : dm.heightPixels));
        }
    }

    /** The pixel format: RGB_565 for opaque pictures, ARGB_8888 where transparency matters. */
    public enum ImageTransparency {
        /**
         * RGB_565 uses 2 bytes per pixel and has no alpha; ARGB_8888 uses 4 bytes with alpha.
         */
        RGB_565(Bitmap.Config.RGB_565),
        ARGB_8888(Bitmap.Config.ARGB_8888);

        private final Bitmap.Config mConfig;

        ImageTransparency(Bitmap.Config config) {
            mConfig = config;
        }

        public Bitmap.Config getBitmapConfig() {
            return mConfig;
        }
    }

    /**
     * Shared instances; their fields are final, so one object serves every caller.
     */
    private static final ImageConfig DEFAULT = new ImageConfig(ImagePrecision.Middle, ImageTransparency.RGB_565);
    private static final ImageConfig BIG = new ImageConfig(ImagePrecision.Big, ImageTransparency.RGB_565);
    private static final ImageConfig FULL = new ImageConfig(ImagePrecision.Full, ImageTransparency.RGB_565);

    private final ImagePrecision mPrecision;
    private final ImageTransparency mTransparency;

    public ImageConfig(ImagePrecision precision, ImageTransparency transparency) {
        mPrecision = precision;
        mTransparency = transparency;
    }

    public ImageConfig(int width, int height) {
        // Fixed pixel sizes always decode as RGB_565.
        this(new ImagePrecision(width, height), ImageTransparency.RGB_565);
    }

    public static ImageConfig defaultImageConfig() {
        return DEFAULT;
    }

    public static ImageConfig bigImageConfig() {
        return BIG;
    }

    public static ImageConfig fullImageConfig() {
        return FULL;
    }

    public ImagePrecision getImagePrecision() {
        return mPrecision;
    }

    public ImageTransparency getImageTransparency() {
        return mTransparency;
    }
}
