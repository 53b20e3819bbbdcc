/*
 * Cuts a head out of an image and builds a segmentation mask for the image effect interface. Both
 * methods first copy a model asset directory ("venus_head" or "venus_segment") to a resolved file
 * path and convert the source bitmap to RGB bytes. Each then runs a segmentation call and
 * thresholds the resulting bitmap at 50 with the caller's level. Any failure prints a stack trace
 * and returns null instead of throwing.
 */
package com.duowan.bi.biz.tool.davinci

import android.graphics.Bitmap

import com.duowan.bi.biz.faceblend.FaceBlendUtils
import com.duowan.bi.biz.faceblend.RemoveBgUtils
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.davinci.BitmapEffect

class DavinciFaceProcessor : BitmapEffect {

    override fun applyFilter(src: Bitmap, level: Int): Bitmap? {
        try {
            val context = RuntimeContext.getApplicationContext()
            val faceModelPath = FaceBlendUtils.resolveFilePath(context, "venus_head")
            // The copy runs on every call before segmentation, so the model files are on disk when
            // segmentHead reads them.
            FaceBlendUtils.copyAssetDir(context, "venus_head", faceModelPath)
            val bitmap = RemoveBgUtils.segmentHead(
                src.width,
                src.height,
                FaceBlendUtils.bitmapToRgbBytes(src)
            ) ?: kotlin.run {
                Exception("fetchHead failed!").printStackTrace()
                return null
            }

            RemoveBgUtils.threshold(bitmap, 50, level)
            // The source is recycled only once a cut-out has been produced and thresholded, so
            // callers must not draw or reuse src after a non-null result; on failure it is left
            // alive.
            src.recycle()
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    override fun applyOverlay(src: Bitmap, level: Int): Bitmap? {
        try {
            val context = RuntimeContext.getApplicationContext()
            val modelPath = FaceBlendUtils.resolveFilePath(context, "venus_segment")
            FaceBlendUtils.copyAssetDir(context, "venus_segment", modelPath)
            val width = src.width
            val height = src.height
            // Width and height are read before this line because src is shadowed here by the byte
            // array; after it, src no longer refers to the bitmap.
            val src = FaceBlendUtils.bitmapToRgbBytes(src)
            val venusId = RemoveBgUtils.createSegmentModel(modelPath)
            // A model id of zero or below counts as a failed load, and no segmentation is
            // attempted.
            if (venusId <= 0) {
                RuntimeException("create venusId failed!").printStackTrace()
                return null
            }
            val maskBitmap = RemoveBgUtils.applySegment(venusId, width, height, src) ?: run {
                RuntimeException("create maskBitmap failed!").printStackTrace()
                return null
            }
            // Unlike applyFilter, this path leaves the source bitmap unrecycled, so the caller
            // still owns it.
            RemoveBgUtils.threshold(maskBitmap, 50, level)
            return maskBitmap
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }


}
