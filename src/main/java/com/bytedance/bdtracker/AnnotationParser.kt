/*
 * Has two entry points. parseMethodAnnotation sets the HTTP verb and URL from a method's Get,
 * Post, PUT or DELETE annotation. parseParameter applies each annotation of one argument to the
 * builder, in turn, so an argument with several annotations affects the request several times.
 * Query keys and values are URL-encoded as UTF-8 here; headers, form fields and bodies are passed
 * on as they are.
 */
package com.bytedance.bdtracker

import android.util.Log
import java.lang.reflect.Type
import java.net.URLEncoder
import tv.athena.http.RequestBuilder2
import tv.athena.http.api.IMultipartBody
import tv.athena.http.api.annotations.Body
import tv.athena.http.api.annotations.DELETE
import tv.athena.http.api.annotations.Field
import tv.athena.http.api.annotations.FieldMap
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.GetParam
import tv.athena.http.api.annotations.GetParamMap
import tv.athena.http.api.annotations.Header
import tv.athena.http.api.annotations.HeaderMap
import tv.athena.http.api.annotations.PUT
import tv.athena.http.api.annotations.Part
import tv.athena.http.api.annotations.PartList
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.PostParam
import tv.athena.http.api.annotations.PostParamMap
import tv.athena.http.api.annotations.Query
import tv.athena.http.api.annotations.QueryMap
import tv.athena.http.api.annotations.Url

/**
 * Turns the annotations of an IHttpService.create interface method and of its parameters into
 * the request being built. A method's URL is the base URL registered under its baseUrlMapping
 * (IHttpConfig.addHeader(key, url)) followed by its url.
 */
internal object AnnotationParser {

    private const val TAG = "AnnotationParser"

    fun parseMethodAnnotation(builder: RequestBuilder2<Any>, annotation: Annotation,
                              baseUrls: Map<String, String>?, debug: Boolean) {
        // Any other annotation matches no branch, so the builder keeps whatever method and URL it
        // already had.
        when (annotation) {
            is Get -> builder.setMethod("GET").setUrl(fullUrl(annotation.baseUrlMapping, annotation.url, baseUrls))
            is Post -> builder.setMethod("POST").setUrl(fullUrl(annotation.baseUrlMapping, annotation.url, baseUrls))
            is PUT -> builder.setMethod("PUT").setUrl(fullUrl(annotation.baseUrlMapping, annotation.url, baseUrls))
            is DELETE -> builder.setMethod("DELETE").setUrl(fullUrl(annotation.baseUrlMapping, annotation.url, baseUrls))
        }
        if (debug) {
            Log.d(TAG, "method annotation $annotation")
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun parseParameter(builder: RequestBuilder2<Any>, annotations: Array<Annotation>, type: Type, arg: Any?) {
        // A null argument adds nothing: no header, parameter, body or part.
        if (arg == null) {
            return
        }
        for (annotation in annotations) {
            // Url hands the argument's text to setFullUrl unencoded. GetParam, Query and their map
            // forms encode both key and value, so the value "a b&c" goes on as "a+b%26c". Header,
            // PostParam, Field and their map forms pass text unchanged. Part and PartList also set
            // the annotation's multipart type; an argument that is not an IMultipartBody throws
            // ClassCastException.
            when (annotation) {
                is Url -> builder.setFullUrl(arg.toString())
                is Header -> builder.addHeader(annotation.key, arg.toString())
                is HeaderMap -> builder.addHeaders(stringMap(arg))
                is GetParam -> builder.appendQueryParam(encode(annotation.key), encode(arg.toString()))
                is Query -> builder.appendQueryParam(encode(annotation.key), encode(arg.toString()))
                is GetParamMap -> builder.appendQueryParams(stringMap(arg).map { encode(it.key) to encode(it.value) }.toMap())
                is QueryMap -> builder.appendQueryParams(stringMap(arg).map { encode(it.key) to encode(it.value) }.toMap())
                is PostParam -> builder.addParam(annotation.key, arg.toString())
                is Field -> builder.addParam(annotation.key, arg.toString())
                is PostParamMap -> builder.addParams(stringMap(arg))
                is FieldMap -> builder.addParams(stringMap(arg))
                is Body -> builder.setBody(arg)
                is Part -> builder.setMultiPartType(annotation.multipartType).addPart(arg as IMultipartBody)
                is PartList -> builder.setMultiPartType(annotation.multipartType).addParts(arg as List<IMultipartBody>)
            }
        }
    }

    /**
     * An empty mapping means url is already complete. Otherwise the base registered under the
     * mapping is put in front by plain concatenation: base "B/" with url "x" gives "B/x". A
     * mapping with no base, or a null baseUrls, throws IllegalStateException.
     */
    private fun fullUrl(baseUrlMapping: String, url: String, baseUrls: Map<String, String>?): String {
        if (baseUrlMapping.isEmpty()) {
            return url
        }
        val base = baseUrls?.get(baseUrlMapping)
            ?: throw IllegalStateException("no base url set for $baseUrlMapping")
        return base + url
    }

    /**
     * Entries with a null key or value are dropped, and the rest become strings through toString.
     * A non-Map argument throws ClassCastException.
     */
    private fun stringMap(arg: Any): Map<String, String> =
        (arg as Map<*, *>).entries.filter { it.key != null && it.value != null }
            .associate { it.key.toString() to it.value.toString() }

    /**
     * UTF-8 is always available, so the charset-name overload never fails here.
     */
    private fun encode(text: String): String = URLEncoder.encode(text, "UTF-8")
}
