/*
 * Holds one clip job: its source input, a range pair, an output path, an optional image effect and
 * resource path, and its index among total jobs.
 */
package com.yy.bi.videoeditor.cropper

import com.bi.basesdk.pojo.InputBean

data class ClipVideoInfo(val inputInfo: InputVideoInfo, val clipRange: Pair<Long, Long>,
                         val outputPath: String,  val imageEffect: InputBean.ImageEffect?,
                         val resPath: String?,
                         var index: Int, val total: Int) {

    /**
     * Lists every constructor property, with the output path labelled output_path.
     */
    override fun toString(): String {
        return "ClipVideoInfo(inputInfo=$inputInfo, clipRange=$clipRange, output_path='$outputPath', imageEffect=$imageEffect, resPath=$resPath, index=$index, total=$total)"
    }
}
