package com.bytedance.bdtracker;

import com.duowan.bi.statistics.StatKey;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.ReportBiCostTimeReq;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Reports how long the user spent before using a material (ReportBiCostTimeReq). The material
 * lists keep the browsing time in the shared fields: o is when the list was last shown, n when it
 * was last hidden, m the time added up so far, and p marks that a material was picked.
 */
public class pa0 extends WupRequest<Void> {
    public static long m = 0;
    public static long n = 0;
    public static long o = 0;
    public static boolean p = false;

    private String biId = "";
    private int type = 0;
    private int time = 0;
    private int from = 0;
    private final long createdSeconds = System.currentTimeMillis() / 1000;

    public pa0() {
    }

    public pa0(String biId, int type, int time, int from) {
        this.biId = biId;
        this.type = type;
        this.time = time;
        this.from = from;
    }

    /** Key of the timed stat kept while a material is being edited. */
    public static StatKey<pa0> e() {
        return StatKey.of("ReportBiCostTimeStatKey");
    }

    /** Clears the shared browsing time. */
    public static void f() {
        m = 0;
        n = 0;
        o = 0;
        p = false;
    }

    /** Seconds since the epoch at which this stat was created. */
    public long c() {
        return createdSeconds;
    }

    public void a(String biId) {
        this.biId = biId;
    }

    public void d(int time) {
        this.time = time;
    }

    public void e(int type) {
        this.type = type;
    }

    public void b(int from) {
        this.from = from;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "reportBiCostTime";
        ReportBiCostTimeReq req = new ReportBiCostTimeReq();
        req.tId = CommonUtils.getUserId();
        req.sBiId = biId == null ? "" : biId;
        req.iType = type;
        req.iTime = time;
        req.iFrom = from;
        info.addParam("tReq", req);
    }

    @Override
    protected Void decode(DataFrom dataFrom, int resultCode, UniPacket uniPacket) {
        return null;
    }
}
