/*
 * Builds the paged getUserBuyMaterials request for one user, parsed as MaterialListRsp. The id
 * goes under the key uid.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.MaterialListRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class UserBuyMaterialsReq extends NetRequest<MaterialListRsp> {
    private int page;
    private long userId;

    public UserBuyMaterialsReq(long userId, int page) {
        this.page = page;
        this.userId = userId;
    }

    @Override
    public void fillRequest(RequestParams params) {
        params.apiName = "commom/apiMember.php";
        // The page 1 key is the fixed string getUserBuyMaterials, without the user id. Other pages
        // get null.
        params.cacheKey = page == 1 ? "getUserBuyMaterials" : null;
        params.putParam("funcName", "getUserBuyMaterials");
        params.putParam("uid", userId);
        params.putParam("page", page);
    }
}
