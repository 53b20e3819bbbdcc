/*
 * Static helpers for cut-out masks. normalizeMask hardens the brush strokes, paintModeDstOut
 * punches the mask out of a picture into a new bitmap, and saveBitmap writes a result to disk and
 * reports success as a boolean instead of throwing.
 */
package com.yy.bi.videoeditor.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Mask helpers of the segment (cut-out) editor.
 */
public final class VeMaskBgUtils {
    private VeMaskBgUtils() {
    }

    /**
     * Makes the mask hard-edged in place: a pixel that the brush covered at all becomes opaque
     * black, every other pixel transparent. The bitmap must be mutable.
     */
    public static void normalizeMask(Bitmap mask) {
        int w = mask.getWidth();
        int h = mask.getHeight();
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            mask.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                // Any nonzero alpha counts as painted. For example, a faint stroke edge with alpha
                // 0x01 becomes 0xFF000000, and only fully transparent pixels become 0.
                row[x] = (row[x] >>> 24) != 0 ? 0xFF000000 : 0;
            }
            mask.setPixels(row, 0, w, 0, y, w, 1);
        }
    }

    /**
     * A copy of src with the mask drawn over it in DST_OUT mode: src stays where the mask is
     * transparent and is cut away where the mask is opaque. The mask is stretched to src's size.
     */
    public static Bitmap paintModeDstOut(Bitmap src, Bitmap mask) {
        // The result is a fresh ARGB_8888 bitmap, so src is never modified and the cut-away areas
        // can hold transparency.
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        // The filter flag smooths the mask when it is scaled to a size different from src.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // A null source rect takes the whole mask. DST_OUT multiplies each src pixel's alpha by
        // one minus the mask alpha, so a mask alpha of 128 leaves that pixel about half
        // transparent.
        canvas.drawBitmap(mask, null, new Rect(0, 0, src.getWidth(), src.getHeight()), paint);
        return result;
    }

    /**
     * Writes the bitmap to path in the given format; true when the whole file was written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality, Bitmap.CompressFormat format) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // The result of mkdirs is not checked. If the directory is still missing, the stream
        // constructor throws FileNotFoundException, which the catch turns into false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // ok reflects compress alone. An IOException from flush makes the method return false
            // even when compress succeeded.
            boolean ok = bitmap.compress(format, quality, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            return false;
        } finally {
            // The stream is closed on every path. A failure on close is ignored and does not
            // change the returned value.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
