/*
 * Reports a banner click as two optional JCE fields: the user tId at tag 0 and a string sStr at
 * tag 1. readFrom lazily builds a shared UserId template before reading the struct, and writeTo
 * omits either field when it is null. equals, hashCode and display cover both fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportBannerClickReq extends JceStruct implements Cloneable {
    /**
     * Static prototype passed to the stream when reading tag 0; it is created once and shared by
     * all instances.
     */
    static UserId cache_tId;
    public String sStr = "";
    public UserId tId = null;

    /**
     * The copy is shallow: tId and sStr point to the same objects as in the original.
     */
    public Object clone() {
        try {
            return (ReportBannerClickReq) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.sStr, "sStr");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ReportBannerClickReq.class != obj.getClass()) {
            return false;
        }
        ReportBannerClickReq reportBannerClickReq = (ReportBannerClickReq) obj;
        if (JceUtil.equals(this.tId, reportBannerClickReq.tId) && JceUtil.equals(this.sStr, reportBannerClickReq.sStr)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.sStr)});
    }

    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        // Tag 1 must match the tag writeTo uses for sStr, or the value would be lost on a round
        // trip.
        this.sStr = jceInputStream.readString(1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.tId != null) {
            jceOutputStream.write(this.tId, 0);
        }
        if (this.sStr != null) {
            jceOutputStream.write(this.sStr, 1);
        }
    }

    public ReportBannerClickReq(UserId tId, String sStr) {
        this.tId = tId;
        this.sStr = sStr;
    }

    public ReportBannerClickReq() {
    }

    public String className() {
        return "ZB.ReportBannerClickReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ReportBannerClickReq";
    }
}
