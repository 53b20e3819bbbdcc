/*
 * Requests getOwnCustomMaterial for one material id from the custom-material API and parses a
 * single MaterialItem. The cache key is per material, such as getOwnCustomMaterial_b1.
 */
package com.duowan.bi.proto;

import com.bi.basesdk.pojo.MaterialItem;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class OwnCustomMaterialRequest extends NetRequest<MaterialItem> {

    private String biId;

    public OwnCustomMaterialRequest(String biId) {
        this.biId = biId;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "commom/apiCustomMaterial.php";
        requestParams.putParam("funcName", "getOwnCustomMaterial");
        requestParams.putParam("bi_id", biId);
        requestParams.cacheKey = "getOwnCustomMaterial_" + biId;
    }
}
