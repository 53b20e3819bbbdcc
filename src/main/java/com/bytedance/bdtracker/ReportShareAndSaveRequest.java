/*
 * Collects a material id, a behaviour and a page flag through setters, then sends them in a
 * reportShareAndSave call to the zbuser servant and ignores the answer. Fields left unset go out
 * as their defaults: an empty id, behaviour 0 and flag 0.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.statistics.StatKey;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.ReportShareAndSaveReq;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

/**
 * Reports what the user did with a made material (ReportShareAndSaveReq): the behaviour (1 shared,
 * 2 saved, 3 both), the material id and the page it was made from. A result screen keeps one such
 * stat under its key while it is open.
 */
public class ReportShareAndSaveRequest extends WupRequest<Void> {

    private String materialId = "";
    private int behavior = 0;
    private int flag = 0;

    /** Key of the stat of a picture result screen. */
    public static StatKey<ReportShareAndSaveRequest> picStatKey() {
        // Each call builds a key from the same fixed name; the picture and video keys differ only
        // by that name.
        return StatKey.of("ReportShareAndSavePicStatKey");
    }

    /** Key of the stat of a video result screen. */
    public static StatKey<ReportShareAndSaveRequest> videoStatKey() {
        return StatKey.of("ReportShareAndSaveVideoStatKey");
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    /** The behaviour recorded so far. */
    public int getBehavior() {
        return behavior;
    }

    /** The page the material was made from. */
    public void setFromFlag(int flag) {
        this.flag = flag;
    }

    public void setBehavior(int behavior) {
        this.behavior = behavior;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbuser";
        info.funcName = "reportShareAndSave";
        ReportShareAndSaveReq req = new ReportShareAndSaveReq();
        req.tId = CommonUtils.getUserId();
        req.iBehavior = behavior;
        // A null id set through setMaterialId goes out as an empty string.
        req.sMaterialId = materialId == null ? "" : materialId;
        req.iFlag = flag;
        info.addParam("tReq", req);
    }

    @Override
    protected Void decode(DataFrom dataFrom, int resultCode, UniPacket uniPacket) {
        // The answer is not read; decode always returns null.
        return null;
    }
}
