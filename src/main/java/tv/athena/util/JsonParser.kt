/*
 * One Gson, which is thread-safe, serves all calls. The Type overload handles generic targets like
 * List<Foo>, and malformed JSON throws Gson's JsonSyntaxException.
 */
package tv.athena.util

import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * JSON to and from objects, with one shared Gson.
 */
object JsonParser {

    private val gson = Gson()

    @JvmStatic
    fun <T> fromJson(json: String, clazz: Class<T>): T? = gson.fromJson(json, clazz)

    @JvmStatic
    fun <T> fromJson(json: String, type: Type): T? = gson.fromJson<T>(json, type)

    @JvmStatic
    fun toJson(any: Any?): String = gson.toJson(any)
}
