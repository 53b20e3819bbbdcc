/*
 * Reads the size and rotation of a media file at path, plus the duration for videos, and derives
 * the width and height it should be output at for a given resizeQuality. Every derived value is
 * computed once in init from the file on disk: videos go through MediaMetadataRetriever, and other
 * media go through bitmap bounds and EXIF orientation. Only path, resizeQuality and mediaType go
 * through a Parcel, so the receiving side rebuilds every other value by reading the file again.
 */
package com.bi.minivideo.main.camera.localvideo.bean

import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.os.Parcel
import android.os.Parcelable
import com.yy.bi.videoeditor.util.ImageExifUtils
import java.io.IOException

class ResizeInfo(
    val path: String,
    val resizeQuality: Long = 1,
    val mediaType: Int
) : Parcelable {

    val originalWidth: Int
    val originalHeight: Int

    var exif: ImageExifUtils.ExifInfo? = null

    var exifPath: String? = null

    /**
     * Clockwise rotation in degrees; for images it is only ever 0, 90, 180 or 270.
     */
    val degree: Int
    // 视频时长
    val duration: Long

    /**
     * Size after applying the rotation, that is, as the media is displayed.
     */
    val realWidth: Int
    val realHeight: Int

    val isRotateWH: Boolean

    val outputWidth: Int

    val outputHeight: Int

    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readLong(),
        source.readInt()
    )

    init {

        // media type 2 is a video
        if (mediaType == 2) {
            // release runs in finally, so the retriever is freed even when setDataSource throws,
            // after which the exception leaves the constructor.
            val media = MediaMetadataRetriever()
            val meta = try {
                media.setDataSource(path)
                arrayOf(
                    media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH),
                    media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT),
                    media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION),
                    media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                )
            } finally {
                media.release()
            }
            // Each key must have a value, since a missing one makes the !! throw and the object is
            // never built.
            originalWidth = meta[0]!!.toInt()
            originalHeight = meta[1]!!.toInt()
            degree = meta[2]!!.toInt()
            duration = meta[3]!!.toLong()
        } else {
            val options = BitmapFactory.Options()
            // Only the bounds are decoded, so the dimensions are read without loading any pixels.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            originalWidth = options.outWidth
            originalHeight = options.outHeight
            degree = getExifOrientation(path)
            duration = 0
        }

        isRotateWH = (degree == 90 || degree == 270)

        // For example, a 1920x1080 video with rotation 90 gives realWidth 1080 and realHeight
        // 1920.
        if (isRotateWH) {
            realWidth = originalHeight
            realHeight = originalWidth
        } else {
            realWidth = originalWidth
            realHeight = originalHeight
        }

        // Quality 2 scales the shorter real side to 720 and quality 1 scales it to 540, keeping
        // the aspect ratio and truncating the other side, while any other value keeps the real
        // size. At quality 2, a 1440x1080 source has a ratio of about 1.3333 and gives 960x720.
        // Square sources take the else branch, so 1000x1000 gives 720x720.
        if (resizeQuality == 2L) {
            if (realWidth > realHeight) {
                outputHeight = 720
                val aspectRatio = realWidth.toFloat() / realHeight
                outputWidth = (aspectRatio * outputHeight).toInt()
            } else {
                outputWidth = 720
                val aspectRatio = realHeight.toFloat() / realWidth
                outputHeight = (aspectRatio * outputWidth).toInt()
            }
        } else if (resizeQuality == 1L) {
            if (realWidth > realHeight) {
                outputHeight = 540
                val aspectRatio = realWidth.toFloat() / realHeight
                outputWidth = (aspectRatio * outputHeight).toInt()
            } else {
                outputWidth = 540
                val aspectRatio = realHeight.toFloat() / realWidth
                outputHeight = (aspectRatio * outputWidth).toInt()
            }
        } else {
            outputWidth = realWidth
            outputHeight = realHeight
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResizeInfo> = object : Parcelable.Creator<ResizeInfo> {
            override fun createFromParcel(source: Parcel): ResizeInfo = ResizeInfo(source)

            override fun newArray(size: Int): Array<ResizeInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    private fun getExifOrientation(path: String): Int {
        var exif: ExifInterface? = null
        // An IOException while opening the file gives 0.
        try {
            exif = ExifInterface(path)
        } catch (e: IOException) {
            return 0
        }
        val res = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)
        // A missing tag (-1) and any value other than the four plain rotations all map to 0.
        if (res != -1) {
            when (res) {
                ExifInterface.ORIENTATION_NORMAL -> return 0
                ExifInterface.ORIENTATION_ROTATE_90 -> return 90
                ExifInterface.ORIENTATION_ROTATE_180 -> return 180
                ExifInterface.ORIENTATION_ROTATE_270 -> return 270
                else -> return 0
            }
        }
        return 0
    }

    override fun toString(): String {
        return "ResizeInfo(path='$path', resizeQuality=$resizeQuality, mediaType=$mediaType, originalWidth=$originalWidth, originalHeight=$originalHeight, realWidth=$realWidth, realHeight=$realHeight, duration=$duration, degree=$degree, isRotateWH=$isRotateWH, output_width=$outputWidth, output_height=$outputHeight)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The fields are written in the same order the Parcel constructor reads them back: string,
        // long, int.
        dest.writeString(path)
        dest.writeLong(resizeQuality)
        dest.writeInt(mediaType)
    }
}
