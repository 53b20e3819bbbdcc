/*
 * Holds one video's scoring state. Other code reads the fixed per-change score and fills the
 * scores list through the companion's getters, which also expose the private tag and name.
 * isSimilar decides whether two frames count as unchanged by comparing average hashes.
 */
package com.yy.bi.videoeditor.cropper

import android.graphics.Bitmap

/**
 * Scores where the picture of a video changes: key is the video, tag the folder its sampled
 * frames go to, name the log tag. Each frame that differs from the one before adds
 * (frame index * score) to scores, so later changes weigh more.
 */
class BitmapSimilarity(val key: String, private val tag: String, private val name: String, private val score: Float) {

    private val scores = ArrayList<Float>()

    /**
     * Two frames are similar when their 8x8 average hashes differ in at most 10 of 64 bits.
     */
    fun isSimilar(a: Bitmap?, b: Bitmap?): Boolean {
        if (a == null || b == null) {
            return false
        }
        // Counts the bits in which the two hashes differ: 10 or fewer counts as similar, 11 or
        // more as changed, and a missing frame is never similar.
        return java.lang.Long.bitCount(averageHash(a) xor averageHash(b)) <= 10
    }

    private fun averageHash(bitmap: Bitmap): Long {
        val small = Bitmap.createScaledBitmap(bitmap, 8, 8, true)
        val grays = IntArray(64)
        for (i in 0 until 64) {
            val p = small.getPixel(i % 8, i / 8)
            // Weighted gray from red, green and blue in integer percent: a pixel of (200, 100, 50)
            // gives (6000 + 5900 + 550) / 100 = 124.
            grays[i] = (((p shr 16) and 0xff) * 30 + ((p shr 8) and 0xff) * 59 + (p and 0xff) * 11) / 100
        }
        // Integer mean. Cells at or above it set their bit, so a uniformly gray frame sets all 64
        // bits.
        val mean = grays.sum() / 64
        var hash = 0L
        for (i in 0 until 64) {
            if (grays[i] >= mean) {
                hash = hash or (1L shl i)
            }
        }
        return hash
    }

    companion object {
        fun getTag(task: BitmapSimilarity): String = task.tag

        fun getName(task: BitmapSimilarity): String = task.name

        fun getScores(task: BitmapSimilarity): ArrayList<Float> = task.scores

        fun getScore(task: BitmapSimilarity): Float = task.score
    }
}
