/*
 * Requests the detail data of one face group for a user. The user id is sent as a decimal string,
 * and no cache key is set.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.FaceGroupRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class FaceObjDetailRequest extends NetRequest<FaceGroupRsp> {
    private long userId;
    private String faceGroupId;

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiFace.php";
        requestParams.putParam("funcName", "GetFaceObjDetailData");
        requestParams.putParam("uId", String.valueOf(userId));
        requestParams.putParam("faceGroupId", faceGroupId);
    }
}
