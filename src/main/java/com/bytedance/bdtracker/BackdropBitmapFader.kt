/*
 * DST_IN keeps the bitmap's colors and multiplies each pixel's alpha by 128/255, about one half.
 * Null, recycled or immutable bitmaps are left untouched.
 */
package com.bytedance.bdtracker

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff

/** Weakens a mutable bitmap in place to half opacity, so it shows as a faint backdrop under the mask paint. */
object BackdropBitmapFader {
    @JvmStatic
    fun fadeToHalfOpacity(bitmap: Bitmap?) {
        if (bitmap == null || bitmap.isRecycled || !bitmap.isMutable) return
        Canvas(bitmap).drawColor(Color.argb(128, 0, 0, 0), PorterDuff.Mode.DST_IN)
    }
}
