package com.duowan.bi.proto;

import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;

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
    }
}
