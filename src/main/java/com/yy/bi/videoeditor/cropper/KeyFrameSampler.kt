/*
 * Serves as an Observable source that samples frames from the task's video and scores the changes
 * between them. On subscribe it recreates the task's tag directory, probes the video, and has a
 * FrameExtractor write reduced-size frames there. When extraction ends it walks the frames in
 * sorted order. For each frame that is not similar to the one before, it adds the frame's index
 * times the task's score to the task's scores list, then emits that list once. On an extraction
 * error it emits the list as it stands. task must be assigned before subscribing.
 */
package com.yy.bi.videoeditor.cropper

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.yy.bi.videoeditor.util.FileUtils
import com.bytedance.bdtracker.ExportCallback
import com.bytedance.bdtracker.FrameExtractor
import com.bytedance.bdtracker.VideoProbe

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.io.File

import tv.athena.klog.api.KLog

class KeyFrameSampler<T> : ObservableOnSubscribe<ArrayList<Float>> {

    lateinit var task : BitmapSimilarity

    override fun subscribe(emitter: ObservableEmitter<ArrayList<Float>>) {
        //先删除临时目录
        FileUtils.recreateDir(BitmapSimilarity.getTag(task), true)
        //获取视频分辨率
        val videoInfo = VideoProbe.probe(task.key, false)
        // Frames are taken at one eighth of the source size in each dimension, with integer
        // division; 1920x1080 gives 240x135.
        val width: Int = videoInfo.width / 8
        val height : Int = videoInfo.height / 8
        //获取视频时长
        val duration: Double = videoInfo.duration
        //提取frame
        val frameExtractor = FrameExtractor()
        frameExtractor.setSource(task.key, BitmapSimilarity.getTag(task))
        frameExtractor.setFilePrefix("img_")
        frameExtractor.setFrameInterval((4 * duration).toInt())
        frameExtractor.setSize(width, height)
        frameExtractor.setQuality(90)
        frameExtractor.setCallback(object : ExportCallback {
            override fun onProgress(progress: Float) {
            }

            override fun onEvent(code: Int, message: String?) {
            }

            override fun onError(code: Int, error: String?) {
                frameExtractor.cancel()
                KLog.a(BitmapSimilarity.getName(task), "ffmpeg fail:$error")
                emitter.onNext(BitmapSimilarity.getScores(task))
                emitter.onComplete()
            }

            override fun onEnd() {
                val options : BitmapFactory.Options = BitmapFactory.Options()
                var prev : Bitmap? = null
                // Files are sorted by path, and index is the position in that order. The first
                // frame has no predecessor, so it never adds a score.
                for ((index, file) in File(BitmapSimilarity.getTag(task)).listFiles()!!.sorted().withIndex()) {
                    val curr = BitmapFactory.decodeFile(file.absolutePath, options)
                    //相似度越低得分越高
                    if (prev != null && !task.isSimilar(prev, curr)) {
                        // For example, if frame 5 differs from frame 4 and the score is 0.5, then
                        // 2.5 is added.
                        BitmapSimilarity.getScores(task).add(index * BitmapSimilarity.getScore(task))
                    }
                    prev = curr
                }
                // The success path emits the scores and completes.
                emitter.onNext(BitmapSimilarity.getScores(task))
                emitter.onComplete()
            }
        })
        //开始提取
        frameExtractor.setRange(0, (duration * 1000).toInt())
    }

}
