/*
 * Posts an image URL to be saved as a make template for the current user. saveTemplateImg is the
 * only place that builds the request.
 */
package com.duowan.bi.proto;

import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;
import com.ixtebex.lang.wup.CachePolicy;

public class SaveMakeTemplateRequest extends NetRequest<Void> {

    private String imgUrl;

    private long userId;

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "doutu/apiComment.php?funcName=SaveMakeTemplateImg";
        requestParams.method = RequestMethod.POST;
        requestParams.putParam("uId", userId);
        requestParams.putParam("imgUrl", imgUrl);
    }

    public static void saveTemplateImg(String imgUrl) {
        // There is no constructor, so the fields are filled in directly before sending.
        SaveMakeTemplateRequest req = new SaveMakeTemplateRequest();
        req.imgUrl = imgUrl;
        req.userId = UserModel.getUid();
        // Runs with ONLY_NET, the class hash as the tag and a null callback, so the caller never
        // sees the outcome.
        HttpRequests.newRequest(SaveMakeTemplateRequest.class.hashCode(), req).execute(CachePolicy.ONLY_NET, null);
    }
}
