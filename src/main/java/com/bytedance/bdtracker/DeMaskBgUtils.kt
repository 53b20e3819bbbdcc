/*
 * Keeps the last exported segment mask in a shared field, punches that mask out of a source
 * bitmap, and writes bitmaps to files.
 */
package com.bytedance.bdtracker

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import java.io.File
import java.io.FileOutputStream

/**
 * Mask helpers of the davinci segment tool: holds the last exported mask, cuts an image with a
 * mask and saves a bitmap.
 */
object DeMaskBgUtils {

    /**
     * The field is volatile so that a mask set on one thread is seen by readers on other threads.
     */
    @Volatile
    private var mask: Bitmap? = null

    /** The mask stored by the last export, or null. */
    @JvmStatic
    fun getMask(): Bitmap? = mask?.takeIf { !it.isRecycled }

    @JvmStatic
    fun setMask(bitmap: Bitmap?) {
        // The reference is stored as given, not copied. Passing null clears it.
        mask = bitmap
    }

    /**
     * The source with the pixels under the mask's opaque pixels removed (PorterDuff DST_OUT);
     * the mask is stretched to the source size.
     */
    @JvmStatic
    fun paintModeDstOut(src: Bitmap, mask: Bitmap): Bitmap {
        // The result is always a new ARGB_8888 bitmap at the source size, and neither input is
        // changed.
        val out = Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        // The source is drawn first. DST_OUT then scales each destination pixel's alpha by one
        // minus the mask's alpha, so an opaque mask pixel erases the pixel under it and a fully
        // transparent one keeps it.
        canvas.drawBitmap(src, 0f, 0f, null)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        // The mask is stretched from its own rectangle to the source rectangle, with bitmap
        // filtering smoothing the scaled edges.
        canvas.drawBitmap(mask, Rect(0, 0, mask.width, mask.height), Rect(0, 0, src.width, src.height), paint)
        return out
    }

    /** Writes the bitmap to path; false when it can't be written. */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?, path: String, quality: Int, format: Bitmap.CompressFormat): Boolean {
        // A null or recycled bitmap writes nothing and returns false.
        if (bitmap == null || bitmap.isRecycled) return false
        return try {
            // Missing parent folders are created first. Any exception while opening or compressing
            // gives false, and use closes the stream either way.
            File(path).parentFile?.mkdirs()
            FileOutputStream(path).use { bitmap.compress(format, quality, it) }
        } catch (e: Exception) {
            false
        }
    }
}
