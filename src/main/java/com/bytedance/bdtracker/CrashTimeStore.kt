/*
 * Stores a list of crash timestamps as one comma-joined string in a private preferences file.
 * Calling saveCrashTimes and then getCrashTimes gives back the same list.
 */
package com.bytedance.bdtracker

import android.content.Context
import android.content.SharedPreferences
import tv.athena.util.RuntimeInfo

object  CrashTimeStore{
    private var prefs: SharedPreferences? = null
    private fun getPrefs(): SharedPreferences {
        if (prefs == null) {
            val ctx = RuntimeInfo.sAppContext
            prefs = ctx?.getSharedPreferences("CrashPref", Context.MODE_PRIVATE)
        }
        // If the app context is null, prefs stays null and this line throws.
        return prefs!!
    }

    fun getCrashTimes(): List<Long> {
        val timeStr = getPrefs().getString("crash_time_info", "")
        return if (timeStr.isNullOrEmpty()) {
            ArrayList()
        } else {
            // For example, "5,9" gives [5, 9]. An empty stored string has already returned an
            // empty list above.
            val stringList = timeStr.split(",").dropLastWhile { it.isEmpty() }
            stringList.map { it.toLong() }
        }
    }

    fun saveCrashTimes(times: List<Long>) {
        getPrefs().edit().putString("crash_time_info", times.joinToString(",")).apply()
    }

}
