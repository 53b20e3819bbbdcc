/*
 * Fetches one page of faces in a category via GetFaceCategoryList, sending the user id as a string
 * along with categoryId, num, page and type.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.GetFaceCategoryListRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class FaceCategoryListRequest extends NetRequest<GetFaceCategoryListRsp> {
    private long userId;
    private int num;
    private int page;
    private int type;
    private String categoryId;

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiFace.php";
        requestParams.putParam("funcName", "GetFaceCategoryList");
        requestParams.putParam("uId", String.valueOf(userId));
        requestParams.putParam("categoryId", categoryId);
        requestParams.putParam("num", num);
        requestParams.putParam("page", page);
        requestParams.putParam("type", type);

        // Only page 1 gets a key, e.g. user 5, category c, type 0 gives 5-GetFaceCategoryList-c-0;
        // page 0 or 2 leaves it null.
        requestParams.cacheKey = (page == 1) ? (userId + "-GetFaceCategoryList-" + categoryId + "-" + type) : null;
    }
}
