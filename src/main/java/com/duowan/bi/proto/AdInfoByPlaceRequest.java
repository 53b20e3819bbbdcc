/*
 * Builds a POST request for the ads and activities of one placement, sending the placement string
 * as the only parameter. The static fetch helper creates the request and runs it through
 * HttpRequests with the ONLY_NET policy, passing this class's hash code as the first argument.
 */
package com.duowan.bi.proto;

import android.text.TextUtils;

import com.duowan.bi.entity.AdInfoByPlaceRsp;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestMethod;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.ixtebex.lang.wup.CachePolicy;

/**
 * com.duowan.bi.proto.AdInfoByPlaceRequest
 * 获取广告位广告，活动
 */
public class AdInfoByPlaceRequest extends NetRequest<AdInfoByPlaceRsp> {
    /**
     * Placement identifier, sent unchanged as "place".
     */
    private String place;

    public AdInfoByPlaceRequest(String place) {
        this.place = place;
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.method = RequestMethod.POST;
        requestParams.apiName = "interface/public/bi/bi/getAdInfoByPlace";
        requestParams.putParam("place", place);
    }

    public static void fetch(String place, ResultCallback resultCallback) {
        // When place is null or empty, fetch returns without sending anything and never calls
        // resultCallback.
        if (!TextUtils.isEmpty(place)) {
            AdInfoByPlaceRequest adInfoByPlaceRequest = new AdInfoByPlaceRequest(place);
            HttpRequests.newRequest(AdInfoByPlaceRequest.class.hashCode(), adInfoByPlaceRequest)
                .execute(CachePolicy.ONLY_NET, resultCallback);
        }
    }
}
