/*
 * Sends a user's submission of a picture URL, contact info and suggestion to the submission
 * endpoint. The constructor stores the three values, and fillRequest later copies them into the
 * request parameters.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.ContributeRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;

public class ContributeRequest extends NetRequest<ContributeRsp> {

    private String picUrl;
    private String contactInfo;
    private String suggestion;

    public ContributeRequest(String picUrl, String contactInfo, String suggestion) {
        this.picUrl = picUrl;
        this.contactInfo = contactInfo;
        this.suggestion = suggestion;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "apiSubmission.php";
        // This is the only request in these files that sets the method and the wrapped flag
        // itself; the others keep the RequestParams defaults.
        requestParams.method = RequestMethod.POST;
        requestParams.wrapped = false;
        requestParams.putParam("picUrl", picUrl);
        requestParams.putParam("contactInfo", contactInfo);
        requestParams.putParam("suggestion", suggestion);
    }


}
