/*
 * Requests one page of face-swap templates for an issued type and a category. The current user's
 * uid is read from UserModel when the params are filled and is sent along with the paging values.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetFaceCategoryListRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

/**
 * com.duowan.bi.proto.FaceTemplateListRequest
 * 脸替模板列表
 */
public class FaceTemplateListRequest extends NetRequest<GetFaceCategoryListRsp> {
    private int issuedType;
    private String categoryId;
    private int page;
    private int num;

    public FaceTemplateListRequest(int issuedType, String categoryId, int page, int num) {
        this.issuedType = issuedType;
        this.categoryId = categoryId;
        this.page = page;
        this.num = num;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiFace.php";
        // Only the first page is cached (keyed by issuedType and categoryId), as a tab's cache read
        // shows it as the first page.
        requestParams.cacheKey = page <= 1 ? "GetFaceTemplateList-" + issuedType + "-" + categoryId : null;
        requestParams.putParam("funcName", "GetFaceTemplateList");
        requestParams.putParam("issuedType", issuedType);
        requestParams.putParam("categoryId", categoryId);
        // The uid is not part of the cache key, so every user shares the first-page entry.
        requestParams.putParam("uId", UserModel.getUid());
        requestParams.putParam("page", page);
        requestParams.putParam("num", num);
    }
}
