package com.bi.minivideo.data.http.api

import com.bi.minivideo.data.bean.ResponseResult
import com.bi.minivideo.data.bean.automaticlog.MarkReportDoneResult
import com.bi.minivideo.data.bean.capturetimeextend.CaptureTimeExtendResult
import com.bi.minivideo.data.http.ResultRoot

import retrofit2.http.GET
import retrofit2.http.Query
import io.reactivex.Observable

/**
 * Isoda 服务相关接口
 */
interface iSodaApi {

    /**
     * 查询拍摄页最大时长配置
     */
    @GET("/durationExtend/uidExtend")
    fun isCaptureMaxTimeExtended(
            @Query("uid") uid: Long
    ): Observable<CaptureTimeExtendResult>

    /**
     * 标记上报完成
     * uid : 上报人uid
     */
    @GET("/client/markReportDone")
    fun markReportDone(
            @Query("uid") uid: Long,
            @Query("hdid") hdId: String
    ): Observable<MarkReportDoneResult>

    /**
     * 举报视频
     */
    @GET("/1.0/reportVideo")
    fun reportVideo(@Query("appId") appId: String, @Query("sign") sign: String, @Query("data") data: String): Observable<ResultRoot<ResponseResult<Any>>>

    /**
     * 视频删除
     */
    @GET("/1.0/deleteVideoByResid")
    fun deleteVideoByResid(@Query("appId") appId: String, @Query("sign") sign: String, @Query("data") data: String): Observable<ResultRoot<ResponseResult<Any>>>

    /**
     * 曝光接口
     */
    @GET("/1.0/expose/addHiddoExpose")
    fun addHiddoExpose(@Query("appId") appId: String, @Query("sign") sign: String, @Query("data") data: String): Observable<ResultRoot<ResponseResult<Any>>>
}
