/*
 * Retrofit declaration of one form-encoded POST. The path has no leading slash, so it resolves
 * under the base URL's path, and the request goes out on subscription.
 */
package com.bi.basesdk.upload

import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Upload of attachment records (a type and a JSON text) to the api server.
 */
interface UploadService {

    @FormUrlEncoded
    @POST("lanvibex-video/upload/attachment")
    fun uploadAttachment(@Field("type") type: Int, @Field("params") params: String): Observable<Response>
}
