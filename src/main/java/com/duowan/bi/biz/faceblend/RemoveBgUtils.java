/*
 * Turns RGB bytes into a subject mask with a segmentation model and uses a mask as a picture's
 * alpha. segmentHead, segmentHair and segmentSky each load a model, run applySegment and free the
 * model. applySegment gives a mutable grey bitmap, which grayscale and threshold can change in
 * place. eraseMask then copies the picture with the mask's red channel as alpha.
 */
package com.duowan.bi.biz.faceblend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bralevex.Venus;
import com.dralavo.commonutil.system.RuntimeContext;

/**
 * Cuts a subject out of a picture with the Venus segmentation engine: a model (portrait, head,
 * hair or sky) turns the RGB bytes of a picture into a mask, 255 where the subject is; the mask is
 * then used as the alpha of the picture. The mask helpers (grayscale, threshold, eraseMask) work
 * on plain bitmaps. When the engine can't be loaded, the model calls give -1 or null, which
 * callers treat as a failed cut-out.
 */
public class RemoveBgUtils {

    /** Pixel format of the input bytes: RGB, 3 bytes a pixel. */
    private static final int FORMAT_RGB = 1;

    /** Loads the segmentation model found in modelDir; a value of 0 or less is a failure. */
    public static int createSegmentModel(String modelDir) {
        // Any throwable from the engine, errors included, is logged and turned into -1, so callers
        // only check the number.
        try {
            return Venus.createSegmentCpu(modelDir);
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** The mask of the subject (grey levels in an ARGB bitmap), or null when segmentation fails. */
    public static Bitmap applySegment(int modelId, int width, int height, byte[] rgbData) {
        // One mask byte per pixel; rgbData is expected to hold width * height * 3 bytes for the
        // RGB format.
        byte[] mask = new byte[width * height];
        int result;
        try {
            result = Venus.applySegmentCpu(modelId, rgbData, width, height, FORMAT_RGB, mask);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        // A negative result code means no mask; 0 and above count as success.
        if (result < 0) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // The mask byte is read unsigned, so (byte) -1 becomes 255: the subject is white and
            // the background black.
            int v = mask[i] & 0xFF;
            pixels[i] = Color.argb(255, v, v, v);
        }
        // A bitmap made from an int array is immutable, so it is copied to a mutable one that
        // grayscale and threshold can change in place with setPixels.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap segmentHead(int width, int height, byte[] rgbData) {
        return segmentWith("venus_head", width, height, rgbData);
    }

    public static Bitmap segmentHair(int width, int height, byte[] rgbData) {
        return segmentWith("venus_hair", width, height, rgbData);
    }

    public static Bitmap segmentSky(int width, int height, byte[] rgbData) {
        return segmentWith("venus_sky", width, height, rgbData);
    }

    private static Bitmap segmentWith(String modelName, int width, int height, byte[] rgbData) {
        Context context = RuntimeContext.getContext();
        // A model is loaded for this one call and freed in finally, even when applySegment returns
        // null.
        int modelId = createSegmentModel(FaceBlendUtils.resolveFilePath(context, modelName));
        // A value of 0 or less is a failed load, so nothing is run or freed for it.
        if (modelId <= 0) {
            return null;
        }
        try {
            return applySegment(modelId, width, height, rgbData);
        } finally {
            try {
                // A failure while freeing is only logged, so it can't replace the mask being
                // returned.
                Venus.destorySegmentCpu(modelId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /** Turns the (mutable) bitmap into grey levels in place. */
    public static void grayscale(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // The weights 299, 587 and 114 sum to 1000, so the grey stays in 0..255; pure red 255
            // gives 76. Alpha is kept.
            int gray = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
            pixels[i] = Color.argb(Color.alpha(c), gray, gray, gray);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Makes the (mutable) mask hard in place: levels below threshold become 0, the rest 255; then
     * the edge is softened by averaging over featherSize pixels around each pixel (none for 0).
     */
    public static void threshold(Bitmap mask, int threshold, int featherSize) {
        int width = mask.getWidth();
        int height = mask.getHeight();
        int[] pixels = new int[width * height];
        mask.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] levels = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            // Only the red channel is compared, which equals the level on grey masks. With
            // threshold 128, a level of 127 becomes 0 and 128 becomes 255.
            levels[i] = Color.red(pixels[i]) < threshold ? 0 : 255;
        }
        if (featherSize > 0) {
            // featherSize is the blur radius, so each window spans up to 2 * featherSize + 1
            // pixels in each direction.
            levels = boxBlur(levels, width, height, featherSize);
        }
        for (int i = 0; i < pixels.length; i++) {
            int v = levels[i];
            // Alpha is forced to 255; the level lives in the colour channels, where eraseMask
            // reads it.
            pixels[i] = Color.argb(255, v, v, v);
        }
        mask.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * A separable box blur: rows first into tmp, then columns into out. Windows are cut at the
     * edges and n counts only the pixels inside. With radius 1 the row 0, 0, 255, 255 becomes 0,
     * 85, 170, 255 by integer division.
     */
    private static int[] boxBlur(int[] src, int width, int height, int radius) {
        int[] tmp = new int[src.length];
        int[] out = new int[src.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int sum = 0;
                int n = 0;
                for (int k = Math.max(0, x - radius); k <= Math.min(width - 1, x + radius); k++) {
                    sum += src[y * width + k];
                    n++;
                }
                tmp[y * width + x] = sum / n;
            }
        }
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int sum = 0;
                int n = 0;
                for (int k = Math.max(0, y - radius); k <= Math.min(height - 1, y + radius); k++) {
                    sum += tmp[k * width + x];
                    n++;
                }
                out[y * width + x] = sum / n;
            }
        }
        return out;
    }

    /** A copy of the picture whose alpha is the mask's grey level: the background becomes clear. */
    public static Bitmap eraseMask(Bitmap source, Bitmap mask) {
        int width = source.getWidth();
        int height = source.getHeight();
        // A mask of another size is scaled with filtering to the picture's size; the caller's mask
        // is never changed.
        Bitmap scaledMask = mask.getWidth() == width && mask.getHeight() == height
                ? mask : Bitmap.createScaledBitmap(mask, width, height, true);
        int[] pixels = new int[width * height];
        int[] maskPixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        scaledMask.getPixels(maskPixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // The mask scales any existing alpha. An opaque pixel under mask level 128 gets 255 *
            // 128 / 255 = 128, and mask 0 makes it fully clear.
            int alpha = Color.alpha(pixels[i]) * Color.red(maskPixels[i]) / 255;
            // The colour bits are kept; only the top byte is replaced, and a shift into the sign
            // bit is harmless for these bit operations.
            pixels[i] = (pixels[i] & 0x00FFFFFF) | (alpha << 24);
        }
        // Only the temporary scaled copy is recycled.
        if (scaledMask != mask) {
            scaledMask.recycle();
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
