/*
 * Wraps an okhttp response body, a status code and headers, and turns the body into a value of the
 * Type given at construction. The body text is read once through readBody and then cached, since
 * an okhttp ResponseBody can be consumed only once.
 */
package tv.athena.http

import java.io.InputStream
import java.lang.reflect.Type
import okhttp3.ResponseBody
import tv.athena.http.api.IResponse
import tv.athena.util.JsonParser

internal class ResponseImpl<T>(private val mResponseType: Type) : IResponse<T> {
    //code
    private var mCode: Int? = -1

    //head
    private val mHeaders: MutableMap<String, String> = LinkedHashMap()

    //ResponseBody
    private var mResponseBody: ResponseBody? = null

    //是否读取了body
    private var isBodyRead = false
    //body
    private var bodyString: String? = null

    fun setCode(code: Int?) {
        this.mCode = code
    }

    fun getCode() = mCode

    fun getHeaders() = mHeaders

    fun setResponseBody(responseBody: ResponseBody?) {
        mResponseBody = responseBody
    }

    /**
     * String yields the body text, InputStream or a subclass yields the raw byte stream, and any
     * other class or generic Type is parsed from JSON; any exception, including a missing body,
     * makes the result null.
     */
    override fun getResult(): T? {
        return try {
            if (mResponseType is Class<*>) {
                if (String::class.java.isAssignableFrom(mResponseType)) {
                    readBody() as T?
                } else if (InputStream::class.java.isAssignableFrom(mResponseType)) {
                    mResponseBody?.byteStream() as T?
                } else {
                    val body = readBody()
                    if (body != null) {
                        JsonParser.fromJson(body, mResponseType) as T
                    } else {
                        throw NullPointerException()
                    }
                }
            } else {
                val body = readBody()
                JsonParser.fromJson(body!!, mResponseType)
            }
        } catch (e: Exception) {
            null
        }
    }

    override fun getStatusCode(): Int {
        return mCode ?: -1
    }

    override fun toString(): String {
        return "ResponseImpl(mCode=$mCode, mHeaders=$mHeaders)"
    }

    fun readBody(): String? {
        // The cached text is returned once a read has happened or when the cache already holds
        // non-empty text.
        if (isBodyRead || bodyString != null && !bodyString!!.isEmpty()) {
            return bodyString
        }
        bodyString = mResponseBody?.string()
        isBodyRead = true
        return bodyString
    }
}
