/*
 * Builds the delUserMaterial request for one user's material, sending the user id and bi_id to the
 * custom-material endpoint and expecting a Boolean result.
 */
package com.duowan.bi.proto;

import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;

/**
 * 删除自定义素材表情
 */
public class DelUserMaterialReq extends NetRequest<Boolean> {
    private long userId;
    private String biId;

    public DelUserMaterialReq(long userId, String biId) {
        this.userId = userId;
        this.biId = biId;
    }

    @Override
    public void fillRequest(RequestParams params) {
        params.apiName = "commom/apiCustomMaterial.php";
        // The method is set to GET explicitly, and no cache key is set for this request.
        params.method = RequestMethod.GET;
        params.putParam("funcName", "delUserMaterial");
        params.putParam("uId", userId);
        params.putParam("bi_id", biId);
    }
}
