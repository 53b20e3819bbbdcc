/*
 * Reads AppConfig values by key and parses them as an Int or as a Gson-decoded list. When a value
 * is missing or cannot be parsed, the caller's default is returned instead.
 */
package com.bi.basesdk.config

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import tv.athena.config.manager.AppConfig

object ConfigHelper {

    fun getInt(key: String, def: Int): Int {
        return try {
            // A missing key yields "", whose toInt() throws, so an absent key also logs an error
            // and returns def; for example "12" gives 12, while "1.5" gives def.
            AppConfig.getString(key, "").toInt()
        } catch (e: Throwable) {
            tv.athena.klog.api.KLog.errorWithCause("AppConfigHelper", "get Int Error, key is %s", e, key)
            def
        }
    }

    /**
     * Same as getListOrDefault with a null default, so a missing or malformed value gives null.
     */
    fun <T> getList(key: String, typeToken: TypeToken<List<T>>): List<T>? {
        return getListOrDefault(key, typeToken, null)
    }

    fun <T> getListOrDefault(key: String, typeToken: TypeToken<List<T>>, def: List<T>?): List<T>? {
        val jsonStr = AppConfig.getString(key, "")
        if (TextUtils.isEmpty(jsonStr)) {
            return def
        }

        return try {
            val time = System.currentTimeMillis()

            // Only JsonSyntaxException falls back to def; any other exception from parsing reaches
            // the caller.
            val list = Gson().fromJson(jsonStr, typeToken.type) as List<T>?

            tv.athena.klog.api.KLog.info("SpendTime", "Gson FromJSON Spend: ${System.currentTimeMillis() - time}")

            return list
        } catch (e: JsonSyntaxException) {
            tv.athena.klog.api.KLog.debug("AppConfig", "Json Syntax Eception: $key", e.message)
            def
        }

    }

}
