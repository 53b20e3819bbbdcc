/*
 * Declares one Retrofit POST call that sends the request as the body and the version as a query
 * parameter, and emits the answer as a SearchMaterialsult through RxJava.
 */
package com.bi.musicphotoalbum.repo

import com.bi.musicphotoalbum.bean.MusicMaterialRequest
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The template search service of the music photo album. The code names no path for it, so the
 * path is the operation's name; the base URL is set through MaterialSearchRepository.setUrls.
 */
interface MusicMaterialApi {

    @POST("getMatchMaterialList")
    fun getMatchMaterialList(@Body request: MusicMaterialRequest, @Query("version") version: String): Observable<SearchMaterialsult>
}
