/*
 * Holds one locally picked media item and passes it between Android components as a Parcelable.
 * Only the five constructor values cross a Parcel, so a copy rebuilt through CREATOR has id 0 and
 * clipInfo null.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip

import android.os.Parcel
import android.os.Parcelable
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.jvm.JvmField

/**
 * 本地选择类型
 */

data class LocalInfo(val path: String , val type: Int , var durationMs: Long = 0 ,
                     var videoPath: String = path , var index: Int = 0/*所属片段*/):Parcelable{

    var id = 0   // 段内片段Id
    var clipInfo :MultiClipVideoInfo? = null // 片段信息

    /**
     * Reads the five values in the same order writeToParcel writes them; the !! checks hold
     * because path and videoPath are non-null Strings.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readInt(),
            source.readLong(),
            source.readString()!!,
            source.readInt()
    )
    override fun toString(): String {
        // Leaves out index and clipInfo.
        return "LocalInfo(path='$path', type=$type, durationMs=$durationMs, id=$id, videoPath='$videoPath')"
    }
    /**
     * 本地选择视频类型
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class LocalType

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any change to this write order must be made in the Parcel constructor too.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeInt(type)
        dest.writeLong(durationMs)
        dest.writeString(videoPath)
        dest.writeInt(index)
    }
    companion object {
        const val TYPE_VIDEO = 2
        const val TYPE_PHOTO = 1
        @JvmField
        val CREATOR: Parcelable.Creator<LocalInfo> = object : Parcelable.Creator<LocalInfo> {
            override fun createFromParcel(source: Parcel): LocalInfo {
                return LocalInfo(source)
            }
            override fun newArray(size: Int): Array<LocalInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
