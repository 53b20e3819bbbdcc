/*
 * Describes one media file: its path, original and real dimensions, duration, rotation degree, a
 * rotate flag, output size and optional EXIF info. It is Parcelable, so writeToParcel and the
 * Parcel constructor must read and write the same fields in the same order.
 */
package com.bi.musicphotoalbum.bean

import android.os.Parcel
import android.os.Parcelable
import com.yy.bi.videoeditor.util.ImageExifUtils
import tv.athena.util.ParcelUtils

class MsMediaItem : Parcelable {
    /**
     * The no-arg constructor leaves this unset. Parceling such an item throws
     * UninitializedPropertyAccessException at the first write.
     */
    lateinit var path: String

    var originalWidth: Int = 0

    var originalHeight: Int = 0

    var realWidth: Int = 0

    var realHeight: Int = 0

    var duration: Long = 0

    var degree: Int = 0

    var isRotateWH = false

    var outputWidth = 0

    var outputHeight = 0

    /**
     * Not written to the parcel, so an item rebuilt from a Parcel always has exif null.
     */
    var exif: ImageExifUtils.ExifInfo? = null

    constructor() {}

    constructor(path: String) {
        this.path = path
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in the Parcel constructor. Adding a field
     * means adding it to both at the same position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.path)
        dest.writeInt(this.originalWidth)
        dest.writeInt(this.originalHeight)
        dest.writeInt(this.realWidth)
        dest.writeInt(this.realHeight)
        dest.writeLong(this.duration)
        dest.writeInt(this.degree)
        // Written with the ParcelUtils helper, so the read side must use ParcelUtils.readBoolean
        // to stay aligned.
        ParcelUtils.writeBoolean(dest, isRotateWH)
        dest.writeInt(this.outputWidth)
        dest.writeInt(this.outputHeight)
    }

    constructor(parcel: Parcel) : this() {
        path = parcel.readString()!!
        originalWidth = parcel.readInt()
        originalHeight = parcel.readInt()
        realWidth = parcel.readInt()
        realHeight = parcel.readInt()
        duration = parcel.readLong()
        degree = parcel.readInt()
        isRotateWH = ParcelUtils.readBoolean(parcel)
        outputWidth = parcel.readInt()
        outputHeight = parcel.readInt()
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's
     * Parcelable lookup requires.
     */
    companion object CREATOR : Parcelable.Creator<MsMediaItem> {
        override fun createFromParcel(parcel: Parcel): MsMediaItem {
            return MsMediaItem(parcel)
        }

        override fun newArray(size: Int): Array<MsMediaItem?> {
            return arrayOfNulls(size)
        }
    }
}
