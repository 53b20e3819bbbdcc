/*
 * Decodes the image in two passes over two separate streams. The first pass reads only the
 * dimensions. The second decodes pixels at a power-of-two sample size chosen from those
 * dimensions.
 */
package com.bytedance.bdtracker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

/**
 * Decodes an image for the davinci editor, subsampled so that it is not much larger than the
 * given size; null when it can't be read.
 */
class DavinciBitmapDecoder {
    companion object {
        @JvmStatic
        fun decodeSampledBitmap(context: Context, uri: Uri, maxWidth: Int, maxHeight: Int): Bitmap? {
            val bounds = BitmapFactory.Options()
            bounds.inJustDecodeBounds = true
            // This pass reads only the header, and use closes the stream. A stream that cannot be
            // opened or decoded leaves the size non-positive, so the next line returns null.
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
            var sample = 1
            // The loop doubles the sample size while the image, halved once more, would still
            // reach the bound in either axis. For a 4000x3000 image with a 1000x1000 bound, the
            // size goes 1, 2, 4 and stops, giving 1000x750. A bound that is not positive keeps the
            // size at 1.
            while (maxWidth > 0 && maxHeight > 0 &&
                (bounds.outWidth / (sample * 2) >= maxWidth || bounds.outHeight / (sample * 2) >= maxHeight)) {
                sample *= 2
            }
            val options = BitmapFactory.Options()
            options.inSampleSize = sample
            // A fresh stream is opened because the first one was used up and closed.
            return context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        }
    }
}
