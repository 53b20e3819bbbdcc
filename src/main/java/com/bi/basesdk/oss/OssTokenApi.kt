/*
 * Retrofit interface that requests upload tokens for count files, either signed with a user id and
 * sign string or anonymously; each call returns an observable wrapped result.
 */
package com.bi.basesdk.oss

import com.bi.basesdk.http.HttpResult
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface OssTokenApi {

    /**
     * count 要上传文件总数
     */
    @GET("lanvibex-video/upload/oss/sts")
    fun getUploadTokenBean(@Query("uid") uid: Long, @Query("sign") sign: String, @Query("count") count: Int): Observable<HttpResult<OssTokenBean>>

    /**
     * 匿名鉴权
     */
    @GET("lanvibex-video/upload/oss/stsForAnonymity")
    fun fetchAnonymousToken(@Query("count") count: Int): Observable<HttpResult<OssTokenBean>>
}
