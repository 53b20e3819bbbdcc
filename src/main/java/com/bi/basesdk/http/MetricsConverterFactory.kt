/*
 * Wraps Retrofit's next response-body converter so that each conversion is timed and reported to
 * HiidoSDK. responseBodyConverter builds the URL from the base URL plus the path found in a GET or
 * POST annotation, then wraps the next converter in MetricsResponseConverter. Its convert
 * delegates to that converter, and safeReport then runs doReport, which maps the result or
 * exception to a code and message and sends two reports. Any failure inside reporting is only
 * logged, so it does not change the parsed result or the exception rethrown to the caller.
 */
package com.bi.basesdk.http

import android.text.TextUtils
import com.bytedance.bdtracker.ResponseStatus
import com.google.gson.JsonParseException
import com.yy.hiidostatis.api.HiidoSDK
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.POST

object MetricsConverterFactory : Converter.Factory() {

    private val tag = "MetricsRetrofitConverter"

    private class MetricsResponseConverter(
            private val delegate: Converter<ResponseBody, Any>,
            private val url: String) : Converter<ResponseBody, Any> {

        @Throws(IOException::class)
        override fun convert(value: ResponseBody): Any? {
            // An empty body returns null before the delegate runs, and nothing is reported; a body
            // of unknown length (-1) still goes to the delegate.
            if (value.contentLength() == 0L)
                return null

            val beginTime = System.currentTimeMillis()
            try {
                val result = delegate.convert(value)
                safeReport(url, result, null, value, System.currentTimeMillis() - beginTime)
                return result
            } catch (ex: Throwable) {
                safeReport(url, null, ex, value, System.currentTimeMillis() - beginTime)
                // The original exception is rethrown after reporting, so callers see the same
                // failure the delegate raised.
                throw ex
            }
        }
    }

    private fun safeReport(url: String, result: Any?, ex: Throwable?, value: ResponseBody, costTime: Long) {
        try {
            doReport(url, result, ex, value, costTime)
        } catch (ex: Throwable) {
            tv.athena.klog.api.KLog.debug(tag, "Report Error?? %s", ex)
        }
    }

    override fun responseBodyConverter(type: Type?, annotations: Array<Annotation>?, retrofit: Retrofit?): Converter<ResponseBody, *>? {
        // Annotations and retrofit are taken as non-null; when no GET or POST path is found, the
        // reported URL is just the base URL.
        val requestPath = findRequestPath(annotations!!)
        val url = String.format("%s%s", retrofit!!.baseUrl(), requestPath)
        // Asks Retrofit for the converter after this factory for the same type, so parsing stays
        // with that converter and this wrapper only measures and reports.
        val converter = retrofit.nextResponseBodyConverter<Any>(this, type!!, annotations)
        return MetricsResponseConverter(converter, url)
    }

    // Negative codes mark local failures: -9999 null result, -9998 unexpected result type,
    // -9997 I/O error, -9996 JSON parse error, -9995 any other error.
    private fun doReport(url: String, result: Any?, ex: Throwable?, value: ResponseBody, costTime: Long) {
        val (code, msg) = if (ex == null) {
            if (result != null) {
                if (result is ResponseStatus) {
                    // A ResponseStatus result reports its own server code and message, so a code
                    // of 0 from the server counts as success below.
                    Pair(result.code, result.msg)
                } else {
                    Pair(-9998, result::class.java.toString())
                }
            } else {
                Pair(-9999, "result is null")
            }
        } else {
            when (ex) {
                is IOException -> {
                    Pair(-9997, "${ex::class.java.simpleName}:${ex.message}:${ex.cause}")
                }

                is JsonParseException -> {
                    Pair(-9996, "${ex::class.java.simpleName}:${ex.message}:${ex.cause}")
                }

                else -> {
                    Pair(-9995, "${ex::class.java.simpleName}:${ex.message}:${ex.cause}")
                }
            }
        }

        // Code 0 counts as success; every other code, including server codes from ResponseStatus, is logged as
        // an error.
        if (code != 0) {
            tv.athena.klog.api.KLog.debug(tag, "converter response Error?? Code: %d  Msg: %s  %s ", code, msg, url)
        }

        // contentType() can be null, in which case the map holds the text "null".
        val map = mapOf("code" to "$code", "msg" to msg,
                "ContentType" to value.contentType().toString(),
                "time" to costTime.toString())

        // Both reports are keyed by the full URL and share costTime; the first carries the whole
        // map and the second only the code.
        HiidoSDK.instance().reportSrcData(50274, url, "Retrofit", costTime, map)
        HiidoSDK.instance().reportReturnCode(50273, url, costTime, code.toString())
    }

    private fun findRequestPath(annotations: Array<Annotation>): String {
        annotations.forEach {
            val path = extractPath(it)
            if (!TextUtils.isEmpty(path)) {
                // Returns the first non-empty path; each earlier annotation that is neither GET
                // nor POST logs an error in extractPath.
                return path!!
            }
        }

        return ""
    }

    /**
     * Returns null for a null annotation or any type other than GET or POST; for GET and POST it
     * returns the annotation's value.
     */
    private fun extractPath(annotation: Annotation?): String? {
        return if (annotation == null) {
            null
        } else if (annotation is GET) {
            annotation.value
        } else if (annotation is POST) {
            annotation.value
        } else {
            tv.athena.klog.api.KLog.error(tag, "getRequestPathFromAnnotation Failed %s", annotation)
            null
        }
    }

}
