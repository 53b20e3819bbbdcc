/*
 * Image view that decodes resource and content or file URI images downsampled against the screen's
 * pixel size and in RGB_565, to limit memory. Each decode runs twice: a bounds-only pass fills
 * outWidth and outHeight, calculateInSampleSize picks a divisor from them, and a second pass
 * decodes the pixels. A resource that fails to decode falls back to the normal image loading,
 * while a failed or unsupported URI yields a null bitmap. URIs are opened through the content
 * resolver, and only the content and file schemes are accepted.
 */
package com.dralavo.davinci.widget

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.AttributeSet
import android.util.Log

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView

open class FitSizeImageView : AppCompatImageView {

    private val tag = "FitSizeImageView"

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun setImageResource(@DrawableRes resId: Int) {
        val dm = resources.displayMetrics
        // The target is the display size, not the view's size, so a small view can still receive a
        // screen-sized bitmap.
        val src = decodeScaledResource(resId, dm.widthPixels, dm.heightPixels)
        if (src != null) {
            super.setImageBitmap(src)
        } else {
            // A null decode, for example for a vector drawable that BitmapFactory cannot read,
            // uses the standard resource loading.
            super.setImageResource(resId)
        }
    }

    override fun setImageURI(uri: Uri?) {
        val dm = resources.displayMetrics
        val src = decodeScaledUri(uri, dm.widthPixels, dm.heightPixels)
        // No fallback here: a null result is handed straight to setImageBitmap.
        super.setImageBitmap(src)
    }

    private fun decodeScaledResource(@DrawableRes resId: Int, reqWidth: Int, reqHeight: Int): Bitmap? {
        var bmp: Bitmap? = null
        val opt = BitmapFactory.Options()
        opt.inJustDecodeBounds = true
        BitmapFactory.decodeResource(resources, resId, opt)
        opt.inSampleSize = calculateInSampleSize(opt, reqWidth, reqHeight)
        opt.inJustDecodeBounds = false
        // RGB_565 uses two bytes per pixel and drops alpha, so transparent areas do not survive.
        opt.inPreferredConfig = Bitmap.Config.RGB_565
        // Catching Throwable also catches OutOfMemoryError, in which case null is returned and the
        // caller falls back.
        try {
            bmp = BitmapFactory.decodeResource(resources, resId, opt)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return bmp
    }

    private fun decodeScaledUri(uri: Uri?, reqWidth: Int, reqHeight: Int): Bitmap? {
        var bmp: Bitmap? = null
        if (uri != null) {
            val opt = BitmapFactory.Options()
            opt.inJustDecodeBounds = true
            // Each decodeUri call opens a new stream, since the bounds pass consumes the first
            // one.
            decodeUri(uri, opt)
            opt.inSampleSize = calculateInSampleSize(opt, reqWidth, reqHeight)
            opt.inJustDecodeBounds = false
            opt.inPreferredConfig = Bitmap.Config.RGB_565
            try {
                bmp = decodeUri(uri, opt)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        return bmp
    }

    private fun decodeUri(uri: Uri, options: BitmapFactory.Options): Bitmap? {
        when (uri.scheme) {
            ContentResolver.SCHEME_CONTENT, ContentResolver.SCHEME_FILE ->
            {
                try {
                    // The return inside the inline use block leaves decodeUri after closing the
                    // stream; a null stream falls through to return null.
                    context.contentResolver.openInputStream(uri)?.use {
                        return BitmapFactory.decodeStream(it, null, options)
                    }
                } catch (e: Exception) {
                    Log.e(tag, "Unable to open content: $uri", e)
                }

                return null
            }
            // Resource URIs are rejected just like unknown schemes.
            ContentResolver.SCHEME_ANDROID_RESOURCE -> {
                Log.e(tag, "不支持的Uri: $uri")
                return null
            }
            else -> {
                Log.e(tag, "不支持的Uri: $uri")
                return null
            }
        }
    }

    /**
     * Raises the divisor by one until each dimension divided by it is at most 1.4 times the
     * request. For width 4000 against 1080 the limit is 1512: 4000 and 2000 exceed it, 1333 does
     * not, so 3 results if the height also fits. BitmapFactory rounds a non-power-of-two sample
     * size down, so 3 decodes at half size. A failed bounds pass leaves outWidth at -1, so the
     * loop stops at 1.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        var sampleSize = 1
        for (i in 0 until Integer.MAX_VALUE) {
            if (options.outWidth / sampleSize > reqWidth && options.outWidth / sampleSize > reqWidth * 1.4) {
                sampleSize++
            } else {
                if (options.outHeight / sampleSize > reqHeight
                    && options.outHeight / sampleSize > reqHeight * 1.4
                ) {
                    sampleSize++
                } else {
                    break
                }
            }
        }

        return sampleSize
    }


}
