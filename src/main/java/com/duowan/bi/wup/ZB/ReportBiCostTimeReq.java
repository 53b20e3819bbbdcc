/*
 * Reports a timing record for one item: user tId at JCE tag 0, sBiId at 1, then the ints iType,
 * iTime, iFlag and iFrom at tags 2 to 5. readFrom and writeTo go through the tags in that order,
 * and readFrom uses each int's current value as its fallback. equals, hashCode and display use the
 * same six fields in the same order. A new field therefore has to be added to readFrom, writeTo,
 * equals, hashCode, display and the full constructor together.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportBiCostTimeReq extends JceStruct implements Cloneable {
    /**
     * Shared UserId template, made on the first readFrom call and handed to the stream for tag 0.
     */
    static UserId cache_tId;
    /**
     * Declared first here, but it travels at tag 3; the tag, not the declaration order, fixes its
     * place on the wire.
     */
    public int iTime = 0;
    public UserId tId = null;
    public String sBiId = "";
    public int iType = 0;
    public int iFlag = 0;
    public int iFrom = 0;

    public Object clone() {
        try {
            return (ReportBiCostTimeReq) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.sBiId, "sBiId");
        jceDisplayer.display(this.iType, "iType");
        jceDisplayer.display(this.iTime, "iTime");
        jceDisplayer.display(this.iFlag, "iFlag");
        jceDisplayer.display(this.iFrom, "iFrom");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ReportBiCostTimeReq.class != obj.getClass()) {
            return false;
        }
        ReportBiCostTimeReq reportBiCostTimeReq = (ReportBiCostTimeReq) obj;
        if (JceUtil.equals(this.tId, reportBiCostTimeReq.tId) && JceUtil.equals(this.sBiId, reportBiCostTimeReq.sBiId) && JceUtil.equals(this.iType, reportBiCostTimeReq.iType) && JceUtil.equals(this.iTime, reportBiCostTimeReq.iTime) && JceUtil.equals(this.iFlag, reportBiCostTimeReq.iFlag) && JceUtil.equals(this.iFrom, reportBiCostTimeReq.iFrom)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Feeds the six field hashes in tag order into Arrays.hashCode, so objects equal under
        // equals get the same hash.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.sBiId), JceUtil.hashCode(this.iType), JceUtil.hashCode(this.iTime), JceUtil.hashCode(this.iFlag), JceUtil.hashCode(this.iFrom)});
    }

    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        this.sBiId = jceInputStream.readString(1, false);
        // Each int read passes its own value as the default: on a fresh object a missing tag
        // yields 0, and on a reused object the old value stays.
        this.iType = jceInputStream.read(this.iType, 2, false);
        this.iTime = jceInputStream.read(this.iTime, 3, false);
        this.iFlag = jceInputStream.read(this.iFlag, 4, false);
        this.iFrom = jceInputStream.read(this.iFrom, 5, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.tId != null) {
            jceOutputStream.write(this.tId, 0);
        }
        if (this.sBiId != null) {
            jceOutputStream.write(this.sBiId, 1);
        }
        jceOutputStream.write(this.iType, 2);
        jceOutputStream.write(this.iTime, 3);
        jceOutputStream.write(this.iFlag, 4);
        jceOutputStream.write(this.iFrom, 5);
    }

    public ReportBiCostTimeReq(UserId tId, String sBiId, int iType, int iTime, int iFlag, int iFrom) {
        this.tId = tId;
        this.sBiId = sBiId;
        this.iType = iType;
        this.iTime = iTime;
        this.iFlag = iFlag;
        this.iFrom = iFrom;
    }

    public ReportBiCostTimeReq() {
    }

    public String className() {
        return "ZB.ReportBiCostTimeReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ReportBiCostTimeReq";
    }
}
