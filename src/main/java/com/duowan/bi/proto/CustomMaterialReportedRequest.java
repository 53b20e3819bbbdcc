/*
 * GET request to commom/apiCustomMaterial.php that reports a custom video result for one user and
 * bi_id; the reply is typed as Boolean.
 */
package com.duowan.bi.proto;

import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;

/**
 * 自定义视频上报结果
 */
public class CustomMaterialReportedRequest extends NetRequest<Boolean> {

    /**
     * Both values are fixed at construction and go out as uId and bi_id.
     */
    private long uid;
    private String biId;

    public CustomMaterialReportedRequest(long uid, String biId) {
        this.uid = uid;
        this.biId = biId;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "commom/apiCustomMaterial.php";
        requestParams.method = RequestMethod.GET;
        requestParams.putParam("funcName", "customMaterialReported");
        requestParams.putParam("uId", uid);
        requestParams.putParam("bi_id", biId);

    }
}
