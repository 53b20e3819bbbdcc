/*
 * Combines a report call with process-wide browse-time bookkeeping: the static fields are shared
 * by every caller and resetBrowseTime() zeroes them, while each instance carries the four report
 * values, set by constructor or setters before prepare() copies them into a ReportBiCostTimeReq.
 */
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
 * lists keep the browsing time in the shared fields: lastShownTime is when the list was last shown, lastHiddenTime when it
 * was last hidden, accumulatedTime the time added up so far, and materialPicked marks that a material was picked.
 */
public class BiCostTimeRequest extends WupRequest<Void> {
    /**
     * Being static, these four values outlive any one request and are shared by every screen that
     * touches them.
     */
    public static long accumulatedTime = 0;
    public static long lastHiddenTime = 0;
    public static long lastShownTime = 0;
    public static boolean materialPicked = false;

    private String biId = "";
    private int type = 0;
    private int time = 0;
    private int from = 0;
    /**
     * Taken once at construction in whole seconds, so a stat built at 12500 ms reads 12; it does
     * not change when the request is sent later.
     */
    private final long createdSeconds = System.currentTimeMillis() / 1000;

    public BiCostTimeRequest() {
    }

    public BiCostTimeRequest(String biId, int type, int time, int from) {
        this.biId = biId;
        this.type = type;
        this.time = time;
        this.from = from;
    }

    /** Key of the timed stat kept while a material is being edited. */
    public static StatKey<BiCostTimeRequest> costTimeStatKey() {
        return StatKey.of("ReportBiCostTimeStatKey");
    }

    /** Clears the shared browsing time. */
    public static void resetBrowseTime() {
        accumulatedTime = 0;
        lastHiddenTime = 0;
        lastShownTime = 0;
        materialPicked = false;
    }

    /** Seconds since the epoch at which this stat was created. */
    public long getCreatedSeconds() {
        return createdSeconds;
    }

    public void setBiId(String biId) {
        this.biId = biId;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "reportBiCostTime";
        ReportBiCostTimeReq req = new ReportBiCostTimeReq();
        req.tId = CommonUtils.getUserId();
        // A null id set through setBiId is sent as an empty string, so the request field is never
        // null.
        req.sBiId = biId == null ? "" : biId;
        req.iType = type;
        req.iTime = time;
        req.iFrom = from;
        info.addParam("tReq", req);
    }

    @Override
    protected Void decode(DataFrom dataFrom, int resultCode, UniPacket uniPacket) {
        // The answer is never read, so the result is always null.
        return null;
    }
}
