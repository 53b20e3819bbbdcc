/*
 * Fetches the face-swap template categories for one issued type as a list, sending the current
 * user's uid along with it.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.FaceTemplateCategory;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

import java.util.ArrayList;

/**
 * com.duowan.bi.proto.FaceTemplateRequest
 * 获取脸替模板分类
 */
public class FaceTemplateRequest extends NetRequest<ArrayList<FaceTemplateCategory>> {
    private int issuedType;

    public FaceTemplateRequest(int issuedType) {
        this.issuedType = issuedType;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiFace.php";
        // There is one cache entry per issued type; for example, type 3 gives
        // "ProGetFaceTemplate-3". The uid is sent but is not part of the key.
        requestParams.cacheKey = "ProGetFaceTemplate-" + issuedType;
        requestParams.putParam("funcName", "GetFaceTemplate");
        requestParams.putParam("issuedType", issuedType);
        requestParams.putParam("uId", UserModel.getUid());
    }
}
