/*
 * Holds one source video in a multi-clip edit: its source path and length plus mutable settings
 * such as target size, clip range, rotation and progress. Equality and hashing rest on id alone,
 * and only the source path and length travel through a Parcel.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip

import android.os.Parcel
import android.os.Parcelable
import com.bi.minivideo.main.camera.localvideo.presenter.ClipVideoInfo

data class MultiClipVideoInfo(val srcPath: String, val videoLength: Long) : Parcelable {
    var destPath: String = ""
    var destWidth: Int = 540
    var destHeight: Int = 960
    var clipStart: Long = 0
    var clipEnd: Long = 0
    var rotate: Float = 0f
    var clipProgress: Float = 0f
    var clipSuccess: Boolean = false
    var id = 0
    var isTranscode = false
    var clipVideoInfo = ClipVideoInfo()
    var scrollX = 0

    /**
     * Reads the values in the order writeToParcel writes them, string then long; a null string
     * fails the !! check.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readLong()) {
    }

    /**
     * Two instances with the same id are equal even if their paths differ, so instances left at
     * the default id 0 all compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is MultiClipVideoInfo && (this === other || id == other.id)
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }


    override fun toString(): String {
        return "MultiClipVideoInfo(srcPath='$srcPath', videoLength=$videoLength, destPath='$destPath', destWidth=$destWidth, destHeight=$destHeight, clipStart=$clipStart, clipEnd=$clipEnd, rotate=$rotate, clipProgress=$clipProgress, clipSuccess=$clipSuccess, id=$id, isTranscode=$isTranscode, clipVideoInfo=$clipVideoInfo, scrollX=$scrollX)"
    }

    /**
     * Every other field comes back at its default after a round trip, so clipEnd reads back as 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(srcPath)
        dest.writeLong(videoLength)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MultiClipVideoInfo> = object : Parcelable.Creator<MultiClipVideoInfo> {
            override fun createFromParcel(source: Parcel): MultiClipVideoInfo {
                return MultiClipVideoInfo(source)
            }

            override fun newArray(size: Int): Array<MultiClipVideoInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
