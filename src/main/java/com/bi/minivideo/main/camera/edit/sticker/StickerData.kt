/*
 * Converts sticker drawables to JSON and back so they can be stored and rebuilt. toJson turns each
 * FileStickerDrawable into a StickerData holding its file paths, its 3x3 matrix values, its frame
 * duration and any text data. fromJson parses that list and rebuilds drawables with the same
 * files, transform and timing.
 */
package com.bi.minivideo.main.camera.edit.sticker

import android.graphics.Matrix
import androidx.annotation.Keep
import com.bi.minivideo.main.camera.edit.stickerdata.TextStickerData
import com.bi.utils.GsonUtil
import tv.athena.klog.api.KLog
import java.io.File
import com.google.gson.reflect.TypeToken

@Keep
data class StickerData(
    val bitmaps: List<String>,
    val matrix: FloatArray,
    val interval: Int,
    val extra: TextStickerData?
) {

    companion object {

        fun toJson(data: List<FileStickerDrawable<Any>>): String {
            val stickers = data.map {
                val paths = mutableListOf<String>().apply {
                    it.files.forEach {
                        this.add(it.absolutePath)
                    }
                }
                // Matrix.getValues writes the nine entries of the 3x3 matrix in row order, and
                // fromJson restores them with setValues.
                val matrix = FloatArray(9)
                it.getMatrix().getValues(matrix)
                // Only text data is kept; any other data type is stored as null, so after a
                // restore such stickers get their first file as data.
                val textData = if (it.data is TextStickerData) {
                    it.data as TextStickerData
                } else {
                    null
                }
                StickerData(paths, matrix, it.getFrameDuration(), textData)
            }
            return GsonUtil.toJson(stickers)
        }

        fun fromJson(json: String?): List<FileStickerDrawable<Any>> {
            val res = arrayListOf<FileStickerDrawable<Any>>()
            // Null or empty input returns an empty list without parsing.
            if (json == null || json.isEmpty()) {
                return res
            }
            try {
                val type = object : TypeToken<ArrayList<StickerData>>() {}.type
                val data = GsonUtil.fromJson<ArrayList<StickerData>>(json, type)
                data.forEach { stickerData ->
                    val files = mutableListOf<File>().apply {
                        stickerData.bitmaps.forEach {
                            this.add(File(it))
                        }
                    }

                    // One path builds a static sticker, and several paths build a frame sequence
                    // that uses the saved interval. An entry with no paths falls into the else
                    // branch and throws on files[0].
                    val drawable = if (files.size == 1) {
                        FileStickerDrawable<Any>(
                            files[0],
                            stickerData.extra ?: files[0]
                        )
                    } else {
                        FileStickerDrawable<Any>(
                            files,
                            stickerData.interval,
                            stickerData.extra ?: files[0],
                            2
                        )
                    }
                    val mat = Matrix().apply { setValues(stickerData.matrix) }
                    drawable.setMatrix(mat)
                    res.add(drawable)
                }
            } catch (e: Throwable) {
                // Any failure, including one bad entry, is logged and stops the loop, and the
                // drawables added before it are still returned.
                KLog.a("StickerData", "pack Error---", e)
            }
            return res
        }
    }
}
