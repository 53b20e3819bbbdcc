/*
 * Holds two counts, image and video, each defaulting to 10. It implements Parcelable without
 * writing or reading any field, so an instance rebuilt through CREATOR always carries 10 and 10,
 * not the sender's values.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

class AlbumChooseBean() : Parcelable {

    var image: Int = 10
    var video: Int = 10

    constructor(source: Parcel) : this() {
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = Unit

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AlbumChooseBean> =
            object : Parcelable.Creator<AlbumChooseBean> {
                override fun createFromParcel(source: Parcel): AlbumChooseBean =
                    AlbumChooseBean(source)

                override fun newArray(size: Int): Array<AlbumChooseBean?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
