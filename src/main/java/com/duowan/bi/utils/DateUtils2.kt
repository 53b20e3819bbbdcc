/*
 * Builds strings from the current local date: an eight-digit yyyyMMdd key and a weekday number.
 */
package com.duowan.bi.utils

import java.util.Calendar
import java.util.Date

class DateUtils2 {

    companion object DateUtilsCompanion {

        fun getDateKey(): String {
            val cal = Calendar.getInstance()
            cal.setTime(Date())
            var year: Int = cal.get(Calendar.YEAR);
            var month: Int = cal.get(Calendar.MONTH) + 1;
            // 第几天(从月初开始)
            var day: Int = cal.get(Calendar.DAY_OF_MONTH);

            // Month and day are padded to two digits, so month 3 and day 7 give "0307" after the
            // year, keeping keys the same length and comparable as integers.
            var monthString = "${month}"
            var dayString = "${day}"
            if (month < 10)
            monthString = "0${month}"
        if (day < 10)
            dayString = "0${day}"

            return "" + year + monthString + dayString
        }

        fun getWeekDay(): String {

            val cal = Calendar.getInstance()
            cal.setTime(Date())

            // 星期几(周一为1，周日为7)
            var week: Int = cal.get(Calendar.DAY_OF_WEEK) - 1

            // Calendar counts Sunday as 1, so subtracting 1 leaves 0 for Sunday, which becomes 7.
            if (week == 0) {
                week = 7
            }
            return "${week}"
        }

    }
}
