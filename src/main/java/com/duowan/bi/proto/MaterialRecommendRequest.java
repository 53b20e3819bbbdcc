/*
 * Fetches materials recommended for one material and parses the reply straight into a list of
 * MaterialItem. fetchRecommend builds the request and always sends it without a tag, using
 * ONLY_NET.
 */
package com.duowan.bi.proto;

import com.bi.basesdk.pojo.MaterialItem;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.ixtebex.lang.wup.CachePolicy;

import java.util.List;

public class MaterialRecommendRequest extends NetRequest<List<MaterialItem>> {

    private String biId;

    private String type;

    public MaterialRecommendRequest(String biId, String type) {
        this.biId = biId;
        this.type = type;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "commom/apiMaterialDraft.php";
        requestParams.putParam("funcName", "GetMaterialRecommend");
        requestParams.putParam("type", type);
        requestParams.putParam("bi_id", biId);
        // The key joins type and biId, so type t and biId b1 give t_b1. A null type yields
        // null_b1, because Java string concatenation writes null as text.
        requestParams.cacheKey = type + "_" + biId;
    }

    public static void fetchRecommend(String biId, String type, ResultCallback callback) {
        MaterialRecommendRequest request = new MaterialRecommendRequest(biId, type);
        HttpRequests.newRequest(null, request).execute(CachePolicy.ONLY_NET, callback);
    }

}
