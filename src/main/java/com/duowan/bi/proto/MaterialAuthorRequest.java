/*
 * Requests getUserInfoAndDoTimes for one material id from the custom-material API. The key is per
 * material, such as apiCustomMaterial_b1 for biId b1, and it carries no user id.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.MaterialAuthorRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class MaterialAuthorRequest extends NetRequest<MaterialAuthorRsp> {

    private String biId;

    public MaterialAuthorRequest(String biId) {
        this.biId = biId;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "commom/apiCustomMaterial.php";
        requestParams.putParam("funcName", "getUserInfoAndDoTimes");
        requestParams.putParam("bi_id", biId);
        requestParams.cacheKey = "apiCustomMaterial_" + biId;
    }
}
