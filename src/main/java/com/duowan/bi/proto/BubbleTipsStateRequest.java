/*
 * Parameterless request that calls getBubbleTipsState on commom/apiBiuTips.php and parses the
 * reply as DavinviBubbleStateRsp.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.DavinviBubbleStateRsp;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class BubbleTipsStateRequest extends NetRequest<DavinviBubbleStateRsp>  {

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "commom/apiBiuTips.php";
        requestParams.putParam("funcName", "getBubbleTipsState");

    }
}
