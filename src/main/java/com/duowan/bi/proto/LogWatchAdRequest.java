/*
 * Reports an ad view for a material: the constructor signs the request once, and fillRequest sends
 * the ids, the signature and os=Android.
 */
package com.duowan.bi.proto;

import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;
import com.dralavo.commonutil.util.HashUtils;

/**
 * <p>
 * Desc:广告曝光
 * </p>
 */
public class LogWatchAdRequest extends NetRequest<Void> {
    private String biId;
    private String adId;
    private String sign;

    public LogWatchAdRequest(String biId, String adId) {
        this.biId = biId;
        this.adId = adId;

        // The signed text uses bi_id and the uid read at construction, not adId; bi 7 and uid 42
        // give bi_id:7&call_from:Android&uid:42, which HashUtils.hash turns into sign.
        String textFormat = "bi_id:%s&call_from:%s&uid:%s";
        String text = String.format(textFormat, biId, "Android", UserModel.getUid() + "");
        this.sign = HashUtils.hash(text);
    }

    @Override
    public void fillRequest(RequestParams requestParams) {
        requestParams.apiName = "/interface/public/bi/bi/logWatchAd";
        requestParams.putParam("bi_id", biId);
        requestParams.putParam("ad_id", adId);
        requestParams.putParam("sign", sign);
        requestParams.putParam("os", "Android");
    }
}
