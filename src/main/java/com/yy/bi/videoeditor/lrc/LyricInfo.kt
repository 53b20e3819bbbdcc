/*
 * Holds the result of parsing a lyric file: a type code and a list of rows, where each row has
 * start and end times in milliseconds, its text and, for word-scrolling lyrics, timings for each
 * word. LyricParser builds the rows, fills in each row's end or middle, and calls setDuration
 * last. For type 1 that call writes the given duration into the final row's end. Equality and
 * hashing use the type and the rows.
 */
package com.yy.bi.videoeditor.lrc

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 解析歌词后保存的信息
 */
class LyricInfo(
        private val type: Int,
        val lyricList: ArrayList<LyricRow>
) {

    companion object

    /*
    *  歌词类型
    */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type

    private var duration = 0

    /**
     * Only type 1 with a non-empty list changes a row. The parser has already set every other
     * row's end to the next row's start, so only the last row still needs an end.
     */
    fun setDuration(duration: Int) {
        this.duration = duration
        if (type == 1 && lyricList.isNotEmpty()) {
            //最后一句没有结束时间，设置整首歌时长为结束时间，不然显示不出来
            lyricList.last().end = duration.toLong()
        }
    }

    fun setStartTime(startTime: Int) {

    }

    override fun toString(): String {
        return "LyricInfo(type=$type, lyricList=$lyricList)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LyricInfo) return false
        // Lists compare element by element through LyricRow.equals, so two infos with rows in a
        // different order are not equal.
        if (type != other.type) return false
        if (lyricList != other.lyricList) return false
        return true
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + lyricList.hashCode()
        return result
    }

    class LyricRow (
            val start: Long,
            var end: Long,
            var lyric: String
    ) {
        /**
         * Gap in milliseconds between this row's end and the next row's start. The parser sets it
         * only for type 2, and it stays 0 on the last row.
         */
        var middle: Int = 0
        private var shownMiddle = false
        private var offset = -1f

        val lyricWord = ArrayList<LyricWord>()

        override fun toString(): String {
            return "LyricRow(start=$start, end=$end, lyric='$lyric', middle=$middle, shownMiddle=$shownMiddle, offset=$offset, lyricWord=$lyricWord)"
        }

        /**
         * Only start, end and text count here and in hashCode. Rows that differ only in middle,
         * offset or word timings compare equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LyricRow) return false
            if (start != other.start) return false
            if (end != other.end) return false
            if (lyric != other.lyric) return false
            return true
        }

        override fun hashCode(): Int {
            var result = start.hashCode()
            result = 31 * result + end.hashCode()
            result = 31 * result + lyric.hashCode()
            return result
        }
    }

    /**
     * Absolute start and end times in milliseconds of one word, found by the parser as the row
     * start plus the word's offset.
     */
    class LyricWord(
            private val start: Long,
            private val end: Long,
            private val word: String
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LyricWord) return false

            if (start != other.start) return false
            if (end != other.end) return false
            if (word != other.word) return false

            return true
        }

        override fun hashCode(): Int {
            var result = start.hashCode()
            result = 31 * result + end.hashCode()
            result = 31 * result + word.hashCode()
            return result
        }

        override fun toString(): String {
            return "LyricWord(start=$start, end=$end, word=$word)"
        }
    }

}
