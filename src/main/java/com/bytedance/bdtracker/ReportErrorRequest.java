/*
 * Sends an error report, made of an event type and a message, to the zbuser servant's
 * reportErrorInfo function. The static reportError wraps one such request in an untagged Wup task
 * and executes it with CachePolicy.ONLY_NET. The result type is Void and decode returns null for
 * every reply, so nothing from the response reaches the caller.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.ReportErrorReq;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

public class ReportErrorRequest extends WupRequest<Void> {
    private int eventType;

    private String message;

    public ReportErrorRequest(int eventType, String message) {
        this.eventType = eventType;
        this.message = message;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "reportErrorInfo";
        ReportErrorReq req = new ReportErrorReq();
        // tId comes from buildUserId(true) at the moment prepare runs, not when the request object
        // is created.
        req.tId = CommonUtils.buildUserId(true);
        req.iEventType = eventType;
        req.sMsg = message;
        info.addParam("tReq", req);
    }

    public static void reportError(int eventType, String message) {
        // Builds a one-element request array so each report goes out in its own task, executed
        // with ONLY_NET and a null second argument.
        Wup.newTaskWithoutTag(new WupRequest[]{new ReportErrorRequest(eventType, message)}).execute(CachePolicy.ONLY_NET, null);
    }

    @Override
    protected Void decode(DataFrom from, int wupResult, UniPacket packet) {
        return null;
    }
}
