/*
 * Inserts line breaks so text fits a given line length, choosing by content between a word-based
 * greedy wrap and a per-line split; a non-positive length returns the text unchanged. Both
 * wrappers first cut the text into segments, then rebuild it with added newlines.
 */
package com.bi.utils

import java.util.regex.Pattern

class TextWrapper {
    companion object {
        /**
         * Segments here are the text between newlines, with each newline its own segment. A
         * segment longer than lineLength gets one break after its first lineLength characters,
         * e.g. "abcdefg" at 3 becomes "abc", newline, "defg".
         */
        private fun wrapChinese(s: String, lineLength: Int): String {
            if (lineLength <= 0) {
                return s
            }
            val wrapString = StringBuilder()
            val spiltList = mutableListOf<String>()
            s.forEach { c ->
                if ("\n".indexOf(c) > -1) {
                    spiltList.add("" + c.toString())
                    if (c == '\n') {
                        spiltList.add("")
                    }
                } else {
                    if (spiltList.isNotEmpty()) {
                        spiltList[spiltList.lastIndex] = spiltList.last() + c
                    } else {
                        spiltList.add("" + c.toString())
                    }
                }
            }
            spiltList.forEach { s ->
                if (s.length > lineLength) {
                    wrapString.append(s.substring(0, lineLength) + "\n" + s.substring(lineLength))
                } else {
                    wrapString.append(s)
                }
            }
            return wrapString.toString()
        }

        private fun wrapEnglish(s: String, lineLength: Int): String {
            if (lineLength <= 0) {
                return s
            }
            val wrapString = StringBuilder()
            var lineIndex = 0
            val spiltList = mutableListOf<String>()
            s.forEach { c ->
                if (" ,，.。\n".indexOf(c) > -1) {
                    spiltList.add("" + c.toString())
                    if (c == '\n') {
                        spiltList.add("")
                    }
                } else {
                    if (spiltList.isNotEmpty()) {
                        spiltList[spiltList.lastIndex] = spiltList.last() + c
                    } else {
                        spiltList.add("" + c.toString())
                    }
                }
            }
            // Greedy fill: a segment that would pass lineLength goes on a new line. Tracing "hi
            // there" at 5: "hi" leaves lineIndex at 2, then 2+6 > 5 breaks before " there", giving
            // "hi", newline, " there".
            spiltList.forEach { s ->
                if (lineIndex + s.length > lineLength) {
                    wrapString.append("\n")
                    lineIndex = 0
                }
                if (s.indexOf("\n") > -1) {
                    lineIndex = 0
                }
                wrapString.append(s)
                lineIndex += s.length
            }
            return wrapString.toString().removeSuffix("\n")
        }

        /**
         * The result depends only on whether an ASCII letter is present: any such letter selects
         * wrapEnglish, even when mixed with CJK ideographs; otherwise wrapChinese runs.
         */
        fun wrapText(originString: String, lineLength: Int): String {
            val pattern: Pattern = Pattern.compile("[a-zA-Z]")
            val chinesePattern: Pattern = Pattern.compile("[\\u4E00-\\u9FA5]")
            return if (pattern.matcher(originString).find() && !chinesePattern.matcher(originString)
                    .find()
            ) {
                wrapEnglish(originString, lineLength)
            } else if (!pattern.matcher(originString)
                    .find() && chinesePattern.matcher(originString).find()
            ) {
                wrapChinese(originString, lineLength)
            } else if (pattern.matcher(originString).find() && chinesePattern.matcher(originString)
                    .find()
            ) {
                wrapEnglish(originString, lineLength)
            } else {
                wrapChinese(originString, lineLength)
            }
        }
    }
}
