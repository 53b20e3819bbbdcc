/*
 * Reports a login attempt to the reportLogin function of the zbuser servant, carrying the user id,
 * a login type and a result code. reportLogin builds the request and runs it through Wup with
 * CachePolicy.ONLY_NET and an empty callback, so the caller gets no outcome back. decode only logs
 * the code.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.ReportLoginReq;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.LogUtil;

public class ReportLoginRequest extends WupRequest<Void>{

    private int loginType;
    private int result;

    public ReportLoginRequest(int loginType, int result) {
        this.loginType = loginType;
        this.result = result;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "reportLogin";

        ReportLoginReq req = new ReportLoginReq();
        req.tId = CommonUtils.buildUserId(false);
        req.iType = loginType;
        req.iResult = result;
        info.addParam("tReq", req);
    }

    @Override
    protected Void decode(DataFrom dataFrom, int code, UniPacket uniPacket) {
        // The code is logged only when a packet arrived with a non-negative code; the Void result
        // is null either way.
        if (uniPacket != null && code > -1) {
            LogUtil.logDebug((Object) ("code: " + code));
        }
        return null;
    }

    public static void reportLogin(int loginType, int result) {
        ReportLoginRequest task = new ReportLoginRequest(loginType, result);
        // The task id is this class's hashCode, which is the same for every report made in the
        // process.
        Wup.newTask(ReportLoginRequest.class.hashCode(), task).execute(CachePolicy.ONLY_NET, new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
            }
        });
    }
}
