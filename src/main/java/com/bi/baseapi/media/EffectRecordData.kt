/*
 * Serializable holder of video, frame, duration and shadow lists, all null until assigned;
 * replaceIndex starts at IDLE_INDEX, -1, which no list position equals.
 */
package com.bi.baseapi.media

import java.io.Serializable
import java.util.ArrayList

class EffectRecordData : Serializable {

    var videoList: ArrayList<String>? = null
    var firstFrameList: ArrayList<String>? = null
    var durationList: FloatArray? = null
    var shadowList: ArrayList<String>? = null

    // 每次拍摄的index
    var index = 0
    var state = 0
    var replaceIndex = IDLE_INDEX

    companion object {

        const val IDLE_INDEX = -1
    }
}
