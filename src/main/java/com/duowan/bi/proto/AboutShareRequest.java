/*
 * Parameterless request for apiBi_about.php, marked wrapped, whose reply is parsed as
 * AboutShareRsp.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.AboutShareRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class AboutShareRequest extends NetRequest<AboutShareRsp> {

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "apiBi_about.php";
        requestParams.wrapped = true;
    }
}
