/*
 * Decodes an image from a file or content Uri into a Bitmap shrunk to roughly the requested
 * display size. loadBitmap sends the same Options through decodeBitmap twice. The first,
 * bounds-only pass fills outWidth and outHeight, calculateInSampleSize picks a divisor from them,
 * and the second pass decodes the pixels. Failures at any step are printed and give null rather
 * than an exception.
 */
package com.bytedance.bdtracker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.UnsupportedSchemeException
import android.net.Uri

import java.io.InputStream

class BitmapLoader {
    companion object {
        /**
         * @param reqWidth 实际显示的宽
         * @param reqHeight 实际显示的高
         */
        @JvmStatic
        fun loadBitmap(
            context: Context,
            uri: Uri,
            reqWidth: Int,
            reqHeight: Int
        ): Bitmap? {
            // One Options object serves both passes, so the sizes written in the first pass feed
            // the second.
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            // With inJustDecodeBounds set, the returned Bitmap is not used; only the sizes written
            // into options matter here.
            decodeBitmap(context, uri, options)

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false
            options.inScaled = false // 避免图片被放大

            return try {
                decodeBitmap(context, uri, options)
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        }

        private fun decodeBitmap(
            context: Context,
            uri: Uri,
            options: BitmapFactory.Options
        ): Bitmap? {
            // Only file and content schemes are read, both through ContentResolver;
            // android.resource and every other scheme print an UnsupportedSchemeException without
            // throwing and fall through to return null.
            when (uri.scheme) {
                "file",
                "content" -> try {
                    val inputStream: InputStream? = try {
                        context.contentResolver.openInputStream(uri)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return null
                    }
                    return try {
                        inputStream.use {
                            return BitmapFactory.decodeStream(it, null, options)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // todo 确定是否支持该用法
                "android.resource" -> UnsupportedSchemeException("读取图片信息失败，不支持的uri类型: $uri").printStackTrace()

                else -> UnsupportedSchemeException("读取图片信息失败，不支持的uri类型:  $uri").printStackTrace()
            }
            return null
        }

        private fun calculateInSampleSize(
            options: BitmapFactory.Options,
            reqWidth: Int,
            reqHeight: Int
        ): Int {
            // True while the sampled size on either axis still exceeds 1.4 times the requested
            // size, so a step up to 40% larger than needed is accepted. Example: 4000x3000 for
            // 1000x1000 gives 4000 and then 2000, both over 1400, but 4000/3=1333 and 3000/3=1000
            // are not, so the result is 3.
            fun isOutOfBound(width: Int, height: Int, inSampleSize: Int): Boolean {
                val cost = 1.4
                return width / inSampleSize > reqWidth && width / inSampleSize > reqWidth * cost ||
                        height / inSampleSize > reqHeight && height / inSampleSize > reqHeight * cost
            }

            var inSampleSize = 1
            // The divisor grows by one each step, not by powers of two; an image already within
            // bounds keeps 1.
            for (i in 0 until Int.MAX_VALUE) {
                if (isOutOfBound(options.outWidth, options.outHeight, inSampleSize)) {
                    inSampleSize++
                } else {
                    break
                }
            }
            return inSampleSize
        }
    }

}
