/*
 * Builds the parameterless getRecommendedMaterial request, whose result is parsed as a list of
 * MaterialItem.
 */
package com.duowan.bi.proto;

import com.bi.basesdk.pojo.MaterialItem;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

import java.util.ArrayList;

/**
 * 获取推荐素材列表
 */
public class RecommendedMaterialReq extends NetRequest<ArrayList<MaterialItem>> {
    @Override
    public void fillRequest(RequestParams params) {
        params.apiName = "commom/apiCustomMaterial.php";
        // Every instance of this request shares the fixed key apiCustomMaterial.
        params.cacheKey = "apiCustomMaterial";
        params.putParam("funcName", "getRecommendedMaterial");
    }
}
