/*
 * Request body for the template search, with paging defaults of page 1 and 20 per page; callers
 * fill the image and video lists and set the two counts separately, since nothing here derives
 * them.
 */
package com.bi.musicphotoalbum.bean

import androidx.annotation.Keep

/**
 * Body of the template search for a music photo album: the page wanted and, for each picked
 * picture and video, its size ("width*height") and, for videos, its duration in ms.
 */
@Keep
class MusicMaterialRequest {
    var page: Int = 1
    var num: Int = 20
    var imageCount: Int = 0
    var videoCount: Int = 0
    val imageBaseInfos = ArrayList<ImageBaseInfo>()
    val videoBaseInfos = ArrayList<VideoBaseInfo>()

    @Keep
    class ImageBaseInfo {
        var dpi: String = ""
    }

    @Keep
    class VideoBaseInfo {
        var dpi: String = ""
        var duration: Long = 0
    }
}
