/*
 * Retrofit converter factory that reads a body as text only when the api method's type is exactly
 * String.
 */
package com.bi.basesdk.http

import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Hands a response body over as plain text when the api method asks for a String; every other
 * type goes on to the next converter (Gson).
 */
class ResponseConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        // Returning null makes Retrofit try the next factory.
        return if (type == String::class.java) {
            // use closes the body even when reading fails; string() decodes with the response's
            // charset.
            Converter<ResponseBody, String> { body -> body.use { it.string() } }
        } else {
            null
        }
    }
}
