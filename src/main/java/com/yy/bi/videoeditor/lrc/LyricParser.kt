/*
 * Turns a lyric file into a LyricInfo. Each line is read in turn: a roll-type line sets the mode,
 * and the ori:start and ori:end markers switch on and off whether the lines in between are parsed.
 * Mode 1 parses each line as one timed row, and mode 2 parses it as a row of timed words. In any
 * other mode no rows are kept. A line that fails to parse is logged and dropped. A second pass
 * then links neighbouring rows, filling in end times for mode 1 and gaps for mode 2. An empty path
 * or an invalid file gives type 0 with no rows.
 */
package com.yy.bi.videoeditor.lrc

import android.text.TextUtils
import com.yy.bi.videoeditor.lrc.LyricInfo.LyricRow
import java.io.File
import tv.athena.klog.api.KLog
import tv.athena.util.file.FileTypes

/**
 * 解析工具类
 */
object LyricParser {

    /**
     * Matches a [mm:ss.xx] stamp. The digits are optional, and the unescaped dot matches any
     * character.
     */
    private val timeRegex = Regex("\\[\\d*:\\d*.\\d*]")
    /**
     * Matches a word tag of the form <offset,duration>.
     */
    private val wordRegex = Regex("<\\d*,\\d*>")

    fun parseLyric(lyricPath: String): LyricInfo {
        if (TextUtils.isEmpty(lyricPath)) {
            KLog.error("LyricParser", "parseLyric error lyricPath:$lyricPath")
            return LyricInfo(0, ArrayList())
        }
        KLog.info("LyricParser", "parseLyric $lyricPath")
        val lyricMap = ArrayList<LyricRow>()
        var rollType = 0
        var start = false
        if (FileTypes.isValidFile(lyricPath)) {
            val lyricFile = File(lyricPath)
            lyricFile.forEachLine {
                // The mode is read wherever its line appears, so a roll-type line inside the
                // markers changes how the lines after it are parsed.
                if (it.contains("roll-type")) {
                    // [roll-type:1]
                    rollType = parseRollType(it)
                } else if (it.contains("ori:start")) {
                    start = true
                } else if (it.contains("ori:end")) {
                    start = false
                } else if (start && it.isNotBlank()) {
                    // A line without a timestamp makes first() throw inside the helpers. The
                    // exception lands here, and only that line is lost.
                    try {
                        when (rollType) {
                            1 -> {
                                lyricMap.add(parseLyricLine(it))
                            }
                            2 -> {
                                lyricMap.add(parseLyricWord(it))
                            }
                        }
                    } catch (e: Exception) {
                        KLog.error("LyricParser","lyricPath ",e)
                    }
                }
            }

            val lyricInfo = LyricInfo(rollType, lyricMap)
            var duration = 0L
            when (rollType) {
                1 -> {
                    lyricMap.forEachIndexed { index, lyricRow -> //句
                        if (index == 0) {
                            //开始时间
                            lyricInfo.setStartTime(lyricRow.start.toInt())
                        }
                        //添加结束时间：下一句的开始时间
                        if (index < lyricMap.size - 1) {
                            // For example, starts of 1000, 4000 and 9000 give ends of 4000 and
                            // 9000. The last row's end is left for setDuration.
                            lyricRow.end = (lyricMap[index + 1].start)
                        }
                    }
                }
                2 -> {
                    lyricMap.forEachIndexed { index, lyricRow -> //句
                        if (index == 0) {
                            //开始时间
                            lyricInfo.setStartTime(lyricRow.start.toInt())
                        }
                        //与下一句开始时间之间的间隔
                        if (index < lyricMap.size - 1) {
                            // For example, a row ending at 3500 followed by one starting at 4000
                            // gets middle 500. The value is negative if the rows overlap.
                            lyricRow.middle = (lyricMap[index + 1].start - lyricRow.end).toInt()
                        }
                        KLog.debug("LyricParser","$index $lyricRow")
                    }
                    // In word mode the song length is the end of the last row, which is the end of
                    // its last word.
                    duration = lyricMap.lastOrNull()?.end ?: 0L
                }
            }
            lyricInfo.setDuration(duration.toInt())
            return lyricInfo
        }

        return LyricInfo(0, ArrayList())
    }


    /**
     * [roll-type:1]
     */
    private fun parseRollType(text: String): Int {
        // text=[roll-type:1]
        // type=1 表示逐句模式，2 字滚动模式
        return text.replace("[", "")
                .replace("]", "")
                .split(":")[1].toInt()
    }

    /**
     * 计算时长 2分34秒 -> 1000｜1000 == 1秒
     * time:02:34.56 -> millis
     */
    private fun parseTime(text: String): Long {
        // text [02:34.56]
        val times = text.replace("[", "")
                .replace("]", "")
                .split(":") // 02 | 34.56
        // A stamp without exactly one colon counts as time 0.
        if (times.size != 2) {
            return 0
        }
        val minute: Int = times[0].toInt() // 02
        val last = times[1].split(".") // 34 | 56
        val second: Int
        val mills: Int
        when (last.size) {
            2 -> {
                second = last[0].toInt()
                mills = last[1].toInt()
            }
            1 -> {
                second = last[0].toInt()
                mills = 0
            }
            else -> {
                second = 0
                mills = 0
            }
        }
        // [02:34.56] gives 2*60000 + 34*1000 + 56*10 = 154560 ms, reading the fraction as
        // hundredths of a second.
        return (minute * 60 * 1000 + second * 1000 + mills * 10).toLong()
    }

    /**
     * With fewer than two comma-separated numbers this throws, and the line is dropped by the
     * catch in parseLyric.
     */
    private fun parseWordOffsets(text: String): Array<Int> {
        // text <100,121>
        val offsets = text.replace("<", "")
                .replace(">", "")
                .split(",")

        // offsets[0] 相对句子的偏移  offsets[1] 字持续的时间
        return arrayOf(offsets[0].toInt(),offsets[1].toInt())
    }

    /**
     * 非字模式 行解析
     */
    private fun parseLyricLine(lineData: String): LyricRow {
        // Only the first stamp sets the start. The text is whatever follows the last stamp, so
        // [00:01.00][00:05.00]hi gives start 1000 and text hi.
        val time = timeRegex.findAll(lineData).first().value
        val start = parseTime(time)
        val lyric = lineData.split(timeRegex).last()
        KLog.debug("LyricParser", "parseLyricLine $start, $lyric")
        return LyricRow(start, 0L, lyric)
    }

    /**
     * 字模式（逐字卡拉OK效果）行解析
     */
    private fun parseLyricWord(lineData: String):LyricRow {
        val timeStart = parseTime(timeRegex.findAll(lineData).first().value)
        val last = lineData.split(timeRegex).last()
        val lyricRow = LyricRow(timeStart,0,"")
        wordRegex.findAll(last).forEach {
            val wordOffsets = parseWordOffsets(it.value)

            // A row at 10000 with <100,121> gives a word from 10100 to 10221.
            val wordStart = timeStart + wordOffsets[0]
            val wordEnd = wordStart + wordOffsets[1]

            // A word's text runs from just after its tag to the start of the next tag, or to the
            // end of the line. So <0,200>Hi<200,300>yo gives Hi and yo.
            val nextIndex = it.next()?.range?.first ?: last.length
            val word = last.substring(it.range.last + 1..nextIndex - 1)
            lyricRow.lyric += word
            // 添加到字分析列表
            lyricRow.lyricWord.add(
                    LyricInfo.LyricWord(
                            wordStart,
                            wordEnd,
                            word
                    )
            )
            // A line with no word tags keeps end 0 and empty text.
            if (it.next() == null) {
                // 最后一个字的结束时间作为这句的结束时间
                lyricRow.end = wordEnd
            }
        }
        KLog.debug("LyricParser", "parseLyricWord $lyricRow")
        return lyricRow
    }

}
