/*
 * Banner request: fillRequest sets only the endpoint and a fixed cache key and sends no
 * parameters; the reply is typed as a MainBanner list.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.MainBanner;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

import java.util.ArrayList;

/**
 * Desc: 斗图Banner
 */
public class DouTuBannerRequest extends NetRequest<ArrayList<MainBanner>> {
    @Override
    public void fillRequest(RequestParams rp) {
        rp.apiName = "doutu/apiDoutuBanner.php";
        rp.cacheKey = "apiDoutuBanner";
    }
}
