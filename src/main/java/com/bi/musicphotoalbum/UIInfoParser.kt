/*
 * Reads a JSON config file once at construction and exposes its settings as plain fields and
 * lazily parsed lists. readJsonFile turns a missing or malformed file into an empty object, so
 * each lookup then falls back to its default or null instead of failing. File names in the video,
 * transition and merged-video sections are resolved against the directory holding the config file,
 * while the multiMapping lookups return their strings unchanged. The lazy members are Lazy
 * wrappers: callers read .value, which parses on first access and keeps the result.
 */
package com.bi.musicphotoalbum

import androidx.annotation.Keep
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader

class UIInfoParser(private val uiinfoFilePath : String) {
    /**
     * Relative names in the config are joined to this directory; for a config at /a/b/uiinfo.json,
     * a video filePath of v.mp4 becomes /a/b/v.mp4.
     */
    private val parentDirectory   = File(uiinfoFilePath).parentFile.absolutePath
    /**
     * Declared before every field that reads it, because Kotlin runs property initializers in
     * declaration order; a field placed above this one would see it unset.
     */
    private val uiinfoJson = readJsonFile(uiinfoFilePath)
    private val needModeling = uiinfoJson.optBoolean("needModeling", false)
    val faceDetectFile = uiinfoJson.optString("faceDetectFile", "")
    val faceDetectFiles = lazy {
        val result = arrayListOf<String>()
        if (uiinfoJson.has("faceDetectFiles")) {
            // has() is checked first because getJSONArray throws when the key is missing or not an
            // array.
            val names = uiinfoJson.getJSONArray("faceDetectFiles")
            for (i in 0 until names.length()) {
                result.add(names.optString(i))
            }
        }
        result
    }
    val randomFilterParams = lazy {
        val result = arrayListOf<String>()
        // A single randomFilterParam is placed first and any randomFilterParams entries follow it,
        // so both keys can contribute to one list.
        if (uiinfoJson.has("randomFilterParam")) {
            result.add(uiinfoJson.getString("randomFilterParam"))
        }
        if (uiinfoJson.has("randomFilterParams")) {
            val names = uiinfoJson.getJSONArray("randomFilterParams")
            for (i in 0 until names.length()) {
                result.add(names.getString(i))
            }
        }
        result
    }

    val requestLocationPermission = uiinfoJson.optBoolean("requestLocationPermission", false)
    val needExif = uiinfoJson.optBoolean("needExif", false)

    val musics = lazy {
        // Yields null, not an empty list, when musicConfig or its musics array is absent; an empty
        // list means the array existed but gave no usable entries.
        val musicConfig = uiinfoJson.optJSONObject("musicConfig") ?: return@lazy null
        val buffer = musicConfig.optJSONArray("musics") ?: return@lazy null
        val musics = arrayListOf<MusicConfig>()
        for (i in 0 until buffer.length()) {
            // The loop stops at the first entry that is not an object, so [{name:a}, 5, {name:b}]
            // keeps only a; entries with a blank name are skipped without stopping it.
            val music = buffer.optJSONObject(i) ?: break
            val name = music.optString("name")
            if (name.trim().isNotEmpty()) {
                val beginTime = music.optInt("beginTime", 0)
                musics.add(MusicConfig(name, beginTime))
            }
        }
        musics
    }

    val videos = lazy {
        val videoConfig = uiinfoJson.optJSONObject("videoConfig") ?: return@lazy null
        val buffer = videoConfig.optJSONArray("videos") ?: return@lazy null
        val videos = arrayListOf<VideoConfig>()
        for (i in 0 until buffer.length()) {
            val video = buffer.optJSONObject(i) ?: break
            val filePath = video.optString("filePath")
            if (filePath.trim().isNotEmpty()) {
                val videoPath = parentDirectory + File.separator + filePath
                val beginTime = video.optInt("beginTime", 0)
                val endTime = video.optInt("endTime",   0)
                val audioEnable = video.optBoolean("audioEnable", false)
                videos.add(VideoConfig(videoPath, beginTime, endTime, audioEnable))
            }
        }
        videos
    }

    val transitions = lazy {
        val videoConfig = uiinfoJson.optJSONObject("videoConfig") ?: return@lazy null
        val buffer = videoConfig.optJSONArray("transitions") ?: return@lazy null
        val transitions = arrayListOf<Transition>()
        for (i in 0 until buffer.length()) {
            val transition = buffer.optJSONObject(i) ?: break
            val name = transition.optString("name")
            if (name.trim().isNotEmpty()) {
                // The stored Transition name is this full path, not the bare name from the JSON.
                val transitionPath = parentDirectory + File.separator + name
                val duration = transition.optLong("duration", 0L)
                transitions.add(Transition(transitionPath, duration))
            }
        }
        transitions
    }

    private val mergedVideo = lazy {
        val videoConfig = uiinfoJson.optJSONObject("videoConfig") ?: return@lazy null
        val mergedVideo = videoConfig.optJSONObject("mergedVideo") ?: return@lazy null
        val url = mergedVideo.optString("url")
        if (url.trim().isEmpty()) {
            return@lazy null
        }
        val videoPath = parentDirectory + File.separator + url
        // Any missing level here, or a blank url above, makes the whole merged video null.
        val videoConfigBuffer = mergedVideo.optJSONObject("videoConfig") ?: return@lazy null
        val rectBuffer = videoConfigBuffer.optJSONArray("rect") ?: return@lazy null
        // The count key is read into this variable and becomes MergedVideoConfig.count; it is not
        // taken from the number of rect entries.
        val rect = videoConfigBuffer.optInt("count", 0)
        val videoRect = arrayListOf<VideoRect>()
        for (i in 0 until rectBuffer.length()) {
            // A non-object rect entry ends the loop; missing coordinates default to 0.
            val rectJson = rectBuffer.optJSONObject(i) ?: break
            val x = rectJson.optInt("x", 0)
            val y = rectJson.optInt("y", 0)
            val width = rectJson.optInt("width", 0)
            val height = rectJson.optInt("height", 0)

            val videoRectValue = VideoRect(x, y, width, height)
            videoRect.add(videoRectValue)
        }
        val mergedVideoConfig = MergedVideoConfig(rect, videoRect)
        MergedVideo(videoPath, mergedVideoConfig)
    }

    /**
     * 获取视频类型，需要注意的是，我们认定只要
     * `transition` 数据不为空，那么就认为是转场片
     * 类型，不会考虑其他不合法数据的干扰
     */
    val videoType = lazy {
        val videoConfig = uiinfoJson.optJSONObject("videoConfig") ?: return@lazy null

        val transitions = videoConfig.optJSONArray("transitions")
        // Checks run in priority order: a non-empty transitions array wins even when mergedVideo
        // is also present, while an empty array falls through to the next check.
        if (transitions != null) {
            if (transitions.length() > 0) return@lazy VideoType.TRANSITION_VIDEO
        }

        // 能走到这一步一定是列表类型，如果没有合并视频信息，那么就判定为普通类型
        val mergedVideo = videoConfig.optJSONObject("mergedVideo") ?: return@lazy VideoType.VIDEO_LIST
        val url = mergedVideo.optString("url")
        // Only a non-blank url is needed for MERGED_VIDEO here, whereas the mergedVideo parser
        // also needs the inner videoConfig and a rect array.
        if (url.trim().isEmpty()) return@lazy VideoType.VIDEO_LIST

        VideoType.MERGED_VIDEO
    }

    val useEffectMapping = uiinfoJson.optBoolean("useEffectMapping",  false)

    /**
     * 第一个参数为视频数量，第二个参数为图片数量
     */
    fun findEffectPath(videoCount: Int, imageCount: Int): String? {
        val multiMapping = uiinfoJson.optJSONArray("multiMapping") ?: return null
        for (i in 0 until multiMapping.length()) {
            val mapping = multiMapping.optJSONObject(i) ?: break
            // Missing counts default to -1, so an entry lacking either key never matches
            // non-negative counts; the first matching entry wins and later duplicates are ignored.
            val jImageCount = mapping.optInt("imageCount", -1)
            val jVideoCount = mapping.optInt("videoCount", -1)

            if (jImageCount == imageCount && jVideoCount == videoCount) {
                // Gives null when the matching entry has no effectPath.
                return mapping.optString("effectPath", null)
            }
        }
        return null
    }

    fun findUiinfoPath(videoCount: Int, imageCount: Int): String? {
        val multiMapping = uiinfoJson.optJSONArray("multiMapping") ?: return null
        for (i in 0 until multiMapping.length()) {
            val mapping = multiMapping.optJSONObject(i) ?: break
            val jImageCount = mapping.optInt("imageCount", -1)
            val jVideoCount = mapping.optInt("videoCount", -1)

            if (jImageCount == imageCount && jVideoCount == videoCount) {
                // The path is returned as written, without joining it to parentDirectory.
                return mapping.optString("uiinfoPath", null)
            }
        }
        return null
    }

    /**
     * 视频类型，三种：VIDEO_LIST 为视频列表，
     * MERGED_VIDEO 为合成后的单个视频，TRANSITION_VIDEO 为转场片
     */
    enum class VideoType {
        VIDEO_LIST,
        MERGED_VIDEO,
        TRANSITION_VIDEO
    }


    @Keep
    data class MusicConfig(val name: String, val beginTime: Int)

    @Keep
    data class VideoConfig(val videoPath: String, val beginTime: Int, val endTime: Int, val audioEnable: Boolean)

    @Keep
    data class VideoRect(val x: Int, val y: Int, val width: Int, val height: Int)

    @Keep
    data class MergedVideoConfig(val count: Int, val rect: List<VideoRect>)

    @Keep
    data class MergedVideo(val filePath: String, val videoConfig: MergedVideoConfig)

    @Keep
    data class Transition(val name: String, val duration: Long)


    @Throws(IOException::class, JSONException::class)
    private fun readJsonFile(filePath: String) : JSONObject {
        /**
         * Only a missing file becomes an empty object here; other IOExceptions raised while
         * reading propagate out of the constructor.
         */
        val buffer = try {
            BufferedReader(InputStreamReader(FileInputStream(filePath)))
        } catch (_: FileNotFoundException) {
            return JSONObject()
        }

        val jsonStr = buffer.use {
            val sb = StringBuilder()
            var line = it.readLine()
            while (line != null) {
                // Line breaks are dropped, since JSON needs none between tokens.
                sb.append(line)
                line = it.readLine()
            }
            sb.toString()
        }

        return try {
            JSONObject(jsonStr)
        } catch (_: JSONException) {
            JSONObject()
        }
    }
}
