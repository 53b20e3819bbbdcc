/*
 * Orders files newest first by a timestamp in their names: a four-digit year starting with 19 or
 * 20, followed by four underscore-separated two-digit fields.
 */
package com.bytedance.bdtracker

import java.io.File
import java.util.Comparator
import java.util.regex.Pattern

class FileNameTimeComparator : Comparator<File> {
    private val pattern: Pattern = Pattern.compile("(19|20)\\d{2}_[0-1][0-9]_[0-9]{2}_[0-9]{2}_[0-9]{2}")

    override fun compare(lhs: File?, rhs: File?): Int {
        if (lhs == null || rhs == null) {
            return 0
        }
        val time1 = parseTimestamp(lhs.name)
        val time2 = parseTimestamp(rhs.name)
        // Descending order: a name holding 2021_03_15_10_30 parses to 202103151030 and sorts
        // before one holding 2020_12_01_08_00, which parses to 202012010800.
        return if (time2 < time1) -1 else if (time2 == time1) {
            0
        } else {
            1
        }
    }

    private fun parseTimestamp(fileName: String): Long {
        val matcher = pattern.matcher(fileName)
        var timestamp = 0L
        while (matcher.find()) {
            // The last match in the name wins, and a name with no match keeps 0, so it sorts after
            // every dated file.
            timestamp = matcher.group().replace("_", "").toLong()
        }
        return timestamp
    }
}
