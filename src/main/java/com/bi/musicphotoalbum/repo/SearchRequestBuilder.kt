/*
 * Turns resized media infos into a MusicMaterialRequest for one page, always asking for 20 items.
 * Each image or video adds one entry whose dpi is the output width and height joined by "*", and
 * the builder counts each kind.
 */
package com.bi.musicphotoalbum.repo

import com.bi.musicphotoalbum.bean.MsResizeMediaInfo
import com.bi.musicphotoalbum.bean.MusicMaterialRequest

object SearchRequestBuilder {

    /**
     * The page size sent as request.num for every page.
     */
    private const val NUM = 20

    fun buildRequest(resizeMediaInfos: List<MsResizeMediaInfo>, page:Int): MusicMaterialRequest {
        val request =  MusicMaterialRequest()

        request.page = page
        request.num = NUM

        var videoCount = 0
        var imageCount = 0

        // Media types other than 1 and 2 are skipped and not counted. For example, two 720x1280
        // images and one video yield imageCount 2, videoCount 1 and dpi "720*1280".
        resizeMediaInfos.forEach { info ->
            // 1: image, 2: video
            if (info.mediaType == 1) {
                imageCount++

                val imageBaseInfo = MusicMaterialRequest.ImageBaseInfo()
                imageBaseInfo.dpi = "${info.originalInfo.outputWidth}*${info.originalInfo.outputHeight}"

                request.imageBaseInfos.add(imageBaseInfo)

            } else if (info.mediaType == 2) {
                videoCount++
                val videoBaseInfo = MusicMaterialRequest.VideoBaseInfo()
                videoBaseInfo.dpi = "${info.originalInfo.outputWidth}*${info.originalInfo.outputHeight}"
                // Only video entries carry a duration; image entries send resolution alone.
                videoBaseInfo.duration = info.originalInfo.duration
                request.videoBaseInfos.add(videoBaseInfo)
            }
        }

        // These counts equal the number of entries added to each list during this call.
        request.imageCount = imageCount
        request.videoCount = videoCount

        return request
    }

}
