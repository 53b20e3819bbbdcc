/*
 * Fetches material detail for a pair of tags: fillRequest sends funcName GetDouTuMateDetail with
 * tag_a and tag_b, and the cache key joins both tags, e.g. x and y give doutu_material_detail_x_y.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.DouTuMaterialDetailRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class DouTuMaterialDetailRequest extends NetRequest<DouTuMaterialDetailRsp> {
    private String tagA;
    private String tagB;

    public DouTuMaterialDetailRequest(String tagA, String tagB) {
        this.tagA = tagA;
        this.tagB = tagB;
    }

    @Override
    public void fillRequest(RequestParams rp) {
        rp.apiName = "doutu/apiDoutu.php";
        rp.cacheKey = "doutu_material_detail_" + tagA + "_" + tagB;

        rp.putParam("funcName", "GetDouTuMateDetail");
        rp.putParam("tag_a", tagA);
        rp.putParam("tag_b", tagB);
    }
}
