/*
 * POST request for the ad toggle that sends the channel given to the constructor.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.ExternalADToggle;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;

/**
 * 查询广告开关，返回ExternalADToggle
 */
public class CheckGetAdRequest extends NetRequest<ExternalADToggle> {

    /**
     * 渠道
     */
    private String channel;

    public CheckGetAdRequest(String channel) {
        this.channel = channel;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {

        // POST
        requestParams.method = RequestMethod.POST;
        // The app value is a constant and is the same for every channel.
        requestParams.putParam("app", "biu神器");

        requestParams.apiName = "interface/public/bi/bi/checkGetAd";
        requestParams.putParam("channel", channel);
    }

}
