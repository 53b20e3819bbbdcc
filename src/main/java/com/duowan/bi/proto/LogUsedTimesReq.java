/*
 * Sends usage counts for an id through two static helpers. They differ only in the type value
 * sent, 1 or 2, and both execute with ONLY_NET and a null callback.
 */
package com.duowan.bi.proto;

import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;
import com.ixtebex.lang.wup.CachePolicy;

public class LogUsedTimesReq extends NetRequest<Void> {
    private int id;
    private int type;
    /**
     * These are the values sent as the type parameter: logUsed sends 1 and logUsedByType sends 2.
     */
    private static int TYPE_SINGLE = 1;
    private static int TYPE_DOUBLE = 2;

    public LogUsedTimesReq(int id, int type) {
        this.id = id;
        this.type = type;
    }

    @Override
    public void fillRequest(RequestParams params) {
        params.apiName = "commom/apiCustom.php";
        params.putParam("funcName", "logUsedTimes");
        params.putParam("id", id);
        params.putParam("type", type);
    }

    /** 表情使用统计*/
    public static void logUsed(int id) {
        LogUsedTimesReq req = new LogUsedTimesReq(id, TYPE_SINGLE);
        // Every request from this class uses the class hash code as its tag. With no callback
        // passed, the result is not observed here.
        HttpRequests.newRequest(LogUsedTimesReq.class.hashCode(), req).execute(CachePolicy.ONLY_NET, null);
    }

    /** 表情使用统计*/
    public static void logUsedByType(int id) {
        LogUsedTimesReq req = new LogUsedTimesReq(id, TYPE_DOUBLE);
        HttpRequests.newRequest(LogUsedTimesReq.class.hashCode(), req).execute(CachePolicy.ONLY_NET, null);
    }
}
