/*
 * Builds the survey-window call to the zbuser servant with a user id in tReq, and decodes the tRsp
 * response.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.SurveyWindowReq;
import com.duowan.bi.wup.ZB.SurveyWindowRsp;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Asks whether a survey window should be shown, and its url.
 */
public class SurveyWindowRequest extends WupRequest<SurveyWindowRsp> {

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "getSurveyWindow";
        SurveyWindowReq req = new SurveyWindowReq();
        // Uses buildUserId(false) rather than getUserId, unlike the zbui requests.
        req.tId = CommonUtils.buildUserId(false);
        info.addParam("tReq", req);
    }

    @Override
    protected SurveyWindowRsp decode(DataFrom dataFrom, int returnCode, UniPacket pack) {
        // Null when no packet came back or the code is negative; 0 and above are read as success.
        if (pack != null && returnCode > -1) {
            return pack.getByClass("tRsp", new SurveyWindowRsp());
        }
        return null;
    }
}
