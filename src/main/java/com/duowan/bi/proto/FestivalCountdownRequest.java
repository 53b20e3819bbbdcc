/*
 * Issues a parameterless GET for the festival countdown, parsed into FestivalCountdown, and sets
 * no cache key.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.FestivalCountdown;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;

/**
 * com.duowan.bi.proto.FestivalCountdownRequest
 * 倒计时节日
 */
public class FestivalCountdownRequest extends NetRequest<FestivalCountdown> {
    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.method = RequestMethod.GET;
        requestParams.apiName = "interface/public/bi/bi/getLeftTime";
    }
}
