/*
 * Fetches the newly recommended face list for the current user. fetch runs it with the ONLY_NET
 * policy and the DoutuRequest hash code, and fillRequest sets no cache key.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.FaceCategoryListDataBean;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.ixtebex.lang.wup.CachePolicy;

import java.util.ArrayList;

public class NewRecommendFaceListRequest extends NetRequest<ArrayList<FaceCategoryListDataBean>> {
    
    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiFace.php";
        requestParams.putParam("funcName", "GetNewRecommendFaceList");
        // The uid is read from UserModel when the params are filled, not when the request object
        // is created.
        requestParams.putParam("uId", UserModel.getUid());
    }
    
    public static void fetch(ResultCallback resultCallback) {
        NewRecommendFaceListRequest request = new NewRecommendFaceListRequest();
        HttpRequests.newRequest(DoutuRequest.class.hashCode(), request).execute(CachePolicy.ONLY_NET, resultCallback);
    }
}
