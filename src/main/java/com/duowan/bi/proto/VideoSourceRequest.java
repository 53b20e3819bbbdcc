/*
 * Request for getVideoSource on commom/apiMember.php for one bi_id and uid, using the NORMAL
 * address.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetVideoSourceResult;
import com.duowan.bi.net.Address.AddressType;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

/**
 * 获取视频 Source 信息
 */
public class VideoSourceRequest extends NetRequest<GetVideoSourceResult> {

    private String biId;
    private long uid;

    public VideoSourceRequest(String biId, long uid) {
        this.biId = biId;
        this.uid = uid;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "commom/apiMember.php";
        requestParams.addressType = AddressType.NORMAL;
        // The cache key is the api name itself, so it is the same whatever bi_id or uid is sent.
        requestParams.cacheKey = requestParams.apiName;
        requestParams.putParam("funcName", "getVideoSource");
        requestParams.putParam("bi_id", biId);
        requestParams.putParam("uid", uid);
    }
}
