/*
 * Carries one media choice between Android components as a Parcelable: the parcel constructor
 * reads the three fields in exactly the order writeToParcel writes them, and the companion named
 * CREATOR rebuilds instances and arrays from parcels.
 */
package com.bi.musicphotoalbum.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * One picked picture or video for the music photo album: the original file, its resized copy and
 * the kind of media (1 picture, 2 video).
 */
class MsResizeMediaInfo : Parcelable {
    lateinit var originalInfo: MsMediaItem

    var resizeInfo: MsMediaItem? = null

    var mediaType: Int = 1

    constructor()

    constructor(parcel: Parcel) : this() {
        // The original is required: a parcel that holds null here fails at the non-null assertion.
        originalInfo = parcel.readParcelable(MsMediaItem::class.java.classLoader)!!
        resizeInfo = parcel.readParcelable(MsMediaItem::class.java.classLoader)
        mediaType = parcel.readInt()
    }

    /**
     * originalInfo must be set before writing, since reading an unset lateinit property throws.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(originalInfo, flags)
        dest.writeParcelable(resizeInfo, flags)
        dest.writeInt(mediaType)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MsResizeMediaInfo> {
        override fun createFromParcel(parcel: Parcel): MsResizeMediaInfo = MsResizeMediaInfo(parcel)

        override fun newArray(size: Int): Array<MsResizeMediaInfo?> = arrayOfNulls(size)
    }
}
