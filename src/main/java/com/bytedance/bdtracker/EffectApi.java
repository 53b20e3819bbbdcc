/*
 * Retrofit interface that fetches expression, filter and effect lists as RxJava Observables. Every
 * method sends version, os, model and categoryId as query parameters and textureSupport as a
 * request header. The filter and effect calls also send channel. The two url-based methods take
 * their address through @Url instead of a fixed path.
 */
package com.bytedance.bdtracker;

import com.bi.minivideo.main.camera.edit.model.EffectDataResult;
import com.bi.minivideo.main.camera.record.game.data.GameData;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 获取服务器特效信息 API
 */
public interface EffectApi {

    /**
     * Relative path, resolved against the Retrofit base URL. It returns GameData rather than
     * EffectDataResult and is the only call without channel.
     */
    @GET("expression/common")
    io.reactivex.Observable<GameData> fetchExpressionList(@Query("version") String version,
                                                 @Query("os") int os,
                                                 @Query("model") String model,
                                                 @Query("categoryId") int categoryId,
                                                 @Header("textureSupport") String textureSupport);

    /**
     * Same parameters as fetchExpressionList plus channel, decoded into EffectDataResult instead
     * of GameData.
     */
    @GET("filter/common")
    io.reactivex.Observable<EffectDataResult> fetchFilterList(@Query("channel") String channel,
                                                     @Query("version") String version,
                                                     @Query("os") int os,
                                                     @Query("model") String model,
                                                     @Query("categoryId") int categoryId,
                                                     @Header("textureSupport") String textureSupport);

    /**
     * 获取具体类型的滤镜列表
     */
    @GET
    io.reactivex.Observable<EffectDataResult> fetchFilterListByUrl(@Url String url,
                                                          @Query("channel") String channel,
                                                          @Query("version") String version,
                                                          @Query("os") int os,
                                                          @Query("model") String model,
                                                          @Query("categoryId") int categoryId,
                                                          @Header("textureSupport") String textureSupport);

    @GET
    io.reactivex.Observable<EffectData> fetchEffectByUrl(@Url String url,
                                                @Query("channel") String channel,
                                                @Query("version") String version,
                                                @Query("os") int os,
                                                @Query("model") String model,
                                                @Query("categoryId") int categoryId,
                                                @Header("textureSupport") String textureSupport);
}
