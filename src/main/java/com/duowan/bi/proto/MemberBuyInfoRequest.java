/*
 * Requests membership purchase info under the fixed key getMemberBuyInfo. Nothing user-specific is
 * sent, so the key is the same for every user.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.MemberBuyInfoRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class MemberBuyInfoRequest extends NetRequest<MemberBuyInfoRsp> {

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "commom/apiMember.php";
        requestParams.putParam("funcName", "getMemberBuyInfo");
        requestParams.cacheKey = "getMemberBuyInfo";
    }
}
