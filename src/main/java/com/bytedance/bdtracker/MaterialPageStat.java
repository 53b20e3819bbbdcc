/*
 * Reports where the user came from to the zbuser service's reportUseBiFrom function as a one-way
 * request: decode always returns null. setFrom must be called before prepare, or the default from
 * value 0 is sent.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.statistics.StatKey;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.ReportUseBiFromReq;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

public class MaterialPageStat extends WupRequest<Void> {

    private int fromType;

    public void setFrom(int from) {
        fromType = from;
    }

    /**
     * Returns a stat key built from a fixed name and typed to this request class.
     */
    public static StatKey<MaterialPageStat> getStatHandler(){
        return StatKey.of("ProReportUseBiFromgetPathFromStatKey");
    }


    @Override
    public void prepare(WupRequestInfo wupRequest) {
        wupRequest.servantName = "zbuser";
        wupRequest.funcName = "reportUseBiFrom";

        ReportUseBiFromReq req = new ReportUseBiFromReq();
        req.tId = CommonUtils.buildUserId(false);
        req.iFrom = fromType;

        wupRequest.addParam("tReq", req);
    }

    @Override
    protected Void decode(DataFrom dataFrom, int result, UniPacket uniPacket) {
        return null;
    }
}
