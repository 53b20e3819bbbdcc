/*
 * Holds one input media item: its path, duration, audio and looping flags, size, a mutable
 * clipList and a media type. Items are ordered by duration alone, while equality and hashing use
 * every property. So two items with the same duration compare as 0 but may still be unequal.
 */
package com.yy.bi.videoeditor.cropper

import com.yy.bi.videoeditor.cropper.SmartClipVideoTask.InputMediaType

class InputVideoInfo(var path: String,
                     var duration: Long,
                     val audioEnabled: Boolean,
                     val looping: Boolean,
                     val width: Int,
                     val height: Int,
                     var clipList: MutableList<Long>,
                     val type: InputMediaType) : Cloneable, Comparable<InputVideoInfo> {

    /**
     * For example, durations 3000 and 5000 give -1, and equal durations give 0 whatever the paths
     * are.
     */
    override fun compareTo(other: InputVideoInfo): Int {
        return if (duration > other.duration) {
            1
        } else if (duration == other.duration) {
            0
        } else {
            -1
        }
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares the same clipList instance and a
     * change to one list shows in both.
     */
    public override fun clone(): InputVideoInfo {
        return super.clone() as InputVideoInfo
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is InputVideoInfo) return false
        return this.path == other.path
                && this.duration == other.duration
                && this.audioEnabled == other.audioEnabled
                && this.looping == other.looping
                && this.width == other.width
                && this.height == other.height
                && this.clipList == other.clipList
                && this.type == other.type
    }

    /**
     * Mixes the same fields that equals checks, using factor 31, so equal items hash alike. path,
     * duration and clipList are mutable, so changing them changes the hash.
     */
    override fun hashCode(): Int {
        var result = path.hashCode()
        result = result * 31 + duration.hashCode()
        result = result * 31 + (if (audioEnabled) 1 else 0)
        result = result * 31 + (if (looping) 1 else 0)
        result = result * 31 + width
        result = result * 31 + height
        result = result * 31 + clipList.hashCode()
        result = result * 31 + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "InputVideoInfo(path='$path', duration=$duration)"
    }

    /**
     * Secondary constructor that takes audioEnabled before duration and starts with an empty
     * clipList.
     */
    constructor(
            path: String, audioEnabled: Boolean, looping: Boolean, duration: Long,
            width: Int, height: Int, type: InputMediaType) :
            this(path, duration, audioEnabled, looping, width, height, ArrayList(), type)
}
