/*
 * Fetches the share image, sending the current user's id or -1 when no one is logged in.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.MaterialPicLockShareRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

/**
 * com.duowan.bi.proto.ShareImgRequest
 * 获取分享图片
 */
public class ShareImgRequest extends NetRequest<MaterialPicLockShareRsp> {
    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiDoutuExt.php";
        requestParams.putParam("funcName", "GetShareImg");
        requestParams.putParam("uId", UserModel.isLoggedIn() ? UserModel.getUid() : -1L);
    }
}
