/*
 * Reads the WeiXinSwitchVideo switch from commom/apiSwitch.php under a cache key of the same name,
 * sending only funcName.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.WeiXinSwitchVideo;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;

public class WeiXinSwitchVideoRequest extends NetRequest<WeiXinSwitchVideo> {
    @Override
    public void fillRequest(RequestParams rp) {
        rp.apiName = "commom/apiSwitch.php";
        rp.putParam("funcName", "WeiXinSwitchVideo");
        rp.cacheKey = "WeiXinSwitchVideo";
    }
}
