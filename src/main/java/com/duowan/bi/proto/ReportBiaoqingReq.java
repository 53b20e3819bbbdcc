/*
 * Sends a ReportBiaoqing request for one id on behalf of the current user. The static report
 * helper executes it with ONLY_NET and the caller's callback, tagged with the class hash code.
 */
package com.duowan.bi.proto;

import com.duowan.bi.entity.EmoPkgReportRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.ixtebex.lang.wup.CachePolicy;

public class ReportBiaoqingReq extends NetRequest<EmoPkgReportRsp> {
    private int biaoqingId;

    public ReportBiaoqingReq(int biaoqingId) {
        this.biaoqingId = biaoqingId;
    }

    @Override
    public void fillRequest(RequestParams params) {
        // Sets wrapped to false, which no other request in these files does.
        params.wrapped = false;
        params.apiName = "doutu/apiDoutuExt.php";
        params.putParam("funcName", "ReportBiaoqing");
        // The user id is read when fillRequest runs, not when the request object is built.
        params.putParam("uId", UserModel.getUid());
        params.putParam("id", biaoqingId);
    }

    public static void report(int biaoqingId, ResultCallback cb) {
        ReportBiaoqingReq req = new ReportBiaoqingReq(biaoqingId);
        HttpRequests.newRequest(ReportBiaoqingReq.class.hashCode(), req).execute(CachePolicy.ONLY_NET, cb);
    }
}
