/*
 * Carries the data for blocking a user: the admin's id, the target user's id, a level, a reason
 * and a duration, encoded to JCE tags 0 to 4 in declaration order. readFrom reads the same tags
 * back, each one optional, so the writer and reader must keep these tag numbers in step. Every
 * field is a primitive or a string, so no template cache is needed and the shallow clone is
 * already independent.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 拉黑用户请求
 * <p/>
 * lUid:管理员Id
 * lUserId:被操作人员id
 * iBlackLevel:禁言等级
 * sReason:拉黑理由
 * iDurationTime:拉黑时长(小时)
 */
public class BlackUserReq extends JceStruct implements Cloneable {

    public long lUid = 0L;
    public long lUserId = 0L;
    public int iBlackLevel = 0;
    public String sReason = "";
    /**
     * The duration is in hours per the class comment, and it is sent as given, so 48 stays 48 with
     * no conversion here.
     */
    public int iDurationTime = 0;

    public BlackUserReq() {
    }

    public BlackUserReq(long lUid, long lUserId, int iBlackLevel, String sReason, int iDurationTime) {
        this.lUid = lUid;
        this.lUserId = lUserId;
        this.iBlackLevel = iBlackLevel;
        this.sReason = sReason;
        this.iDurationTime = iDurationTime;
    }

    public String className() {
        return "ZB.BlackUserReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.BlackUserReq";
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ignored) {
        }
        return o;
    }


    public void display(StringBuilder sb, int l) {
        JceDisplayer _ds = new JceDisplayer(sb, l);
        _ds.display(this.lUid, "lUid");
        _ds.display(this.lUserId, "lUserId");
        _ds.display(this.iBlackLevel, "iBlackLevel");
        _ds.display(this.sReason, "sReason");
        _ds.display(this.iDurationTime, "iDurationTime");
    }


    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || BlackUserReq.class != o.getClass()) {
            return false;
        }

        BlackUserReq other = (BlackUserReq) o;

        // Every field must match, including sReason, so two requests that differ only in their
        // reason text are unequal.
        return JceUtil.equals(this.lUid, other.lUid) && JceUtil.equals(this.lUserId, other.lUserId)
                && JceUtil.equals(this.iBlackLevel, other.iBlackLevel) && JceUtil.equals(this.sReason, other.sReason)
                && JceUtil.equals(this.iDurationTime, other.iDurationTime);
    }


    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.lUserId),
                JceUtil.hashCode(this.iBlackLevel), JceUtil.hashCode(this.sReason),
                JceUtil.hashCode(this.iDurationTime)});
    }


    public void readFrom(JceInputStream _is) {
        this.lUid = _is.read(this.lUid, 0, false);
        this.lUserId = _is.read(this.lUserId, 1, false);
        // Each primitive read passes its current value as the fallback for an absent tag, so a
        // fresh object keeps 0 there.
        this.iBlackLevel = _is.read(this.iBlackLevel, 2, false);
        this.sReason = _is.readString(3, false);
        this.iDurationTime = _is.read(this.iDurationTime, 4, false);
    }


    public void writeTo(JceOutputStream _os) {
        _os.write(this.lUid, 0);
        _os.write(this.lUserId, 1);
        _os.write(this.iBlackLevel, 2);
        // A null reason is left out of tag 3 instead of being written, while the numeric fields
        // are always written.
        if (this.sReason != null) {
            _os.write(this.sReason, 3);
        }
        _os.write(this.iDurationTime, 4);
    }
}
