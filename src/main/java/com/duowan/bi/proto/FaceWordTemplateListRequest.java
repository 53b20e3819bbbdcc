/*
 * Requests pages of face word templates. The one-argument constructor defaults the page size to
 * 30, and the current user's uid is sent with each request.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetFaceCategoryListRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class FaceWordTemplateListRequest extends NetRequest<GetFaceCategoryListRsp> {
    private int page;
    private int num;

    public FaceWordTemplateListRequest(int page) {
        this(page, 30);
    }

    public FaceWordTemplateListRequest(int page, int num) {
        this.page = page;
        this.num = num;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiFace.php";
        // Each page and page size has its own cache entry.
        requestParams.cacheKey = "GetFaceWordTemplateList_" + page + "_" + num;
        requestParams.putParam("funcName", "GetFaceWordTemplateList");
        requestParams.putParam("uId", UserModel.getUid());
        requestParams.putParam("page", page);
        requestParams.putParam("num", num);
    }
}
