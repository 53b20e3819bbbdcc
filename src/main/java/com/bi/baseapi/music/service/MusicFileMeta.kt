/*
 * Immutable metadata for a music file; jsonString passes the whole instance to JsonParser.toJson
 * and returns the resulting string.
 */
package com.bi.baseapi.music.service

import androidx.annotation.Keep

import com.yy.mobile.util.json.JsonParser

@Keep
data class MusicFileMeta(
        val filePath: String,
        val resourceUrl: String,//资源文件远端地址。
        val duration: Long,
        val artists: String,
        val musicName: String,
        val coverUrl: String,
        val uid:Long,
        val hdid:String
) {
    fun jsonString(): String {
        return JsonParser.toJson(this)
    }
}
