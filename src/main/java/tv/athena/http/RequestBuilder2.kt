/*
 * Collects settings for one HTTP request and writes them into a single RequestImpl created up
 * front, so most setters just forward to it and return the builder for chaining. The URL is the
 * exception: the base address and the query pairs are held here and only joined when build() runs.
 * build() then stores the joined URL on that same request instance and returns it, so anything
 * that affects the URL must be set before build().
 */
package tv.athena.http

import android.util.Log
import tv.athena.http.api.IMultipartBody

internal class RequestBuilder2<T> {
    private var url: String = ""
    private var request: RequestImpl<T> = RequestImpl()
    private val urlBuilder = StringBuilder()
    private val queryBuilder = StringBuilder()

    /**
     * 设置完整的url
     * 覆盖urlBuilder，以及已设置的url
     */
    private var fullUrl: String? = null

    /**
     * Returns nothing, so it cannot sit in a call chain; a non-null value takes precedence over
     * the value given to setUrl when buildUrl runs.
     */
    fun setFullUrl(fullUrl: String?) {
        this.fullUrl = fullUrl
    }

    fun addHeader(name: String, value: String): RequestBuilder2<T> {
        request.addHeader(name, value)
        return this
    }

    fun addParams(params: Map<String, String>): RequestBuilder2<T> {
        request.addParams(params)
        return this
    }

    fun setUrl(url: String): RequestBuilder2<T> {
        Log.e("HttpService:", "builder   --url:$url")
        this.url = url
        return this
    }

    fun addPart(args: IMultipartBody): RequestBuilder2<T> {
        request.addMultiPart(args)
        return this
    }


    fun addHeaders(headers: Map<String, String>): RequestBuilder2<T> {
        request.addHeaders(headers)
        return this
    }

    fun addParam(name: String, value: String): RequestBuilder2<T> {
        request.addParam(name, value)
        return this
    }

    fun addParts(args: List<IMultipartBody>): RequestBuilder2<T> {
        request.addMultiParts(args)
        return this
    }


    fun setMethod(method: String): RequestBuilder2<T> {
        request.setMethod(method)
        return this
    }

    fun setMultiPartType(multiPartType: String): RequestBuilder2<T> {
        request.setMultiPartType(multiPartType)
        return this
    }

    private fun buildUrl(): String {
        val builder = urlBuilder
        if (fullUrl != null) {
            builder.append(fullUrl)
        } else {
            builder.append(url)
        }
        if (queryBuilder.isNotEmpty()) {
            // Adds '?' when the base has none, and '&' after a query the base already has.
            if (!builder.contains("?")) {
                builder.append("?")
            } else if (!builder.endsWith("?") && !builder.endsWith("&")) {
                builder.append("&")
            }
            // drop the trailing '&'
            builder.append(queryBuilder.deleteCharAt(queryBuilder.length - 1))
        }
        return builder.toString()
    }

    fun appendQueryParam(name: String, value: String): RequestBuilder2<T> {
        // Each pair is written verbatim and ends in '&'; a name added twice appears twice in the
        // query.
        queryBuilder.append(name).append("=").append(value).append("&")

        return this
    }

    fun appendQueryParams(params: Map<String, String>): RequestBuilder2<T> {
        params.forEach {
            queryBuilder.append(it.key)
                .append("=")
                .append(it.value)
                .append("&")
        }
        return this
    }

    fun setBody(body: Any): RequestBuilder2<T> {
        request.setBody(body)
        return this
    }

    fun build(): RequestImpl<T> {
        return request.also {
            it.setUrl(buildUrl())
        }
    }

}
