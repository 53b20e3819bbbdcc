/*
 * Size helpers for the editor. Screen size and dp conversion read the context's display metrics.
 * decodeSize works out a decode size from an image size written into the file name, without
 * downloading anything.
 */
package com.bytedance.bdtracker

import android.content.Context
import android.util.TypedValue

/**
 * Size helpers of the davinci editor: screen size in pixels, dp to pixels, and the decode size
 * for an image URL.
 */
object DavinciSizeUtils {

    /**
     * Matches two numbers of two to five digits each, joined by x, X, * or _.
     */
    private val SIZE_IN_NAME = Regex("(\\d{2,5})[xX*_](\\d{2,5})")

    /** Screen width in pixels. */
    @JvmStatic
    fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /** Screen height in pixels. */
    @JvmStatic
    fun screenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** dp to pixels. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    /**
     * The size to decode the image at url with, as [width, height] within maxWidth x maxHeight.
     * When the file name carries the image size (e.g. "bg_1080x1920.png") the aspect ratio is kept;
     * otherwise the bounds are returned as they are.
     */
    @JvmStatic
    fun decodeSize(url: String?, maxWidth: Int, maxHeight: Int): IntArray {
        // The query string and folder path are stripped, so only the file name is searched. A null
        // url returns the bounds unchanged.
        val name = url?.substringBefore('?')?.substringAfterLast('/') ?: return intArrayOf(maxWidth, maxHeight)
        // The last match wins, so in "a_12x34_1080x1920.png" the size is taken as 1080x1920.
        val match = SIZE_IN_NAME.findAll(name).lastOrNull() ?: return intArrayOf(maxWidth, maxHeight)
        val w = match.groupValues[1].toInt()
        val h = match.groupValues[2].toInt()
        // The regex allows "00", so a zero dimension is possible; in that case the bounds are
        // returned unchanged.
        if (w <= 0 || h <= 0) return intArrayOf(maxWidth, maxHeight)
        // The scale is capped at 1, so images are never enlarged. For example, 1080x1920 within
        // 540x1920 gives min(0.5, 1.0) = 0.5.
        val scale = Math.min(1f, Math.min(maxWidth / w.toFloat(), maxHeight / h.toFloat()))
        // Each side is at least 1 pixel, so 1080x1920 at a scale of 0.5 gives 540x960.
        return intArrayOf(Math.max(1, (w * scale).toInt()), Math.max(1, (h * scale).toInt()))
    }
}
