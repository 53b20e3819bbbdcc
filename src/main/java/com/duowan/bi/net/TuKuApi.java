/*
 * Retrofit endpoints on apiMaterial.php, where the funcName query picks the server function and
 * page and type select one page of details.
 */
package com.duowan.bi.net;

import com.duowan.bi.entity.TuKuCateListRsp;
import com.duowan.bi.entity.TuKuDetailRsp;
import com.yy.network.http.respon.HttpResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TuKuApi {

    /**
     * 获取分类数据
     */
    @GET("/apiMaterial.php")
    Call<HttpResponse<TuKuCateListRsp>> getCateList(
            @Query("funcName") String funcName);

    /**
     * 获取详情列表
     */
    @GET("/apiMaterial.php")
    Call<HttpResponse<TuKuDetailRsp>> getDetailList(
            @Query("funcName") String funcName,
            @Query("page") int page,
            @Query("type") String type);
}
