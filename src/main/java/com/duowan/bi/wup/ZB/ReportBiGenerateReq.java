/*
 * Reports the outcome of a generate action: user tId at JCE tag 0, sBiId at 1, and the ints
 * iResult, iTimes and iFlag at tags 2 to 4. readFrom fetches the shared UserId template first and
 * then reads the tags in ascending order. writeTo writes the same tags, leaving out a null tId or
 * sBiId but always writing the three ints. equals and hashCode compare all five fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportBiGenerateReq extends JceStruct implements Cloneable {
    /**
     * Created once, lazily, and reused by every instance as the type template for reading tag 0.
     */
    static UserId cache_tId;
    /**
     * iFlag is declared first yet sits at tag 4, after iResult and iTimes.
     */
    public int iFlag = 0;
    public UserId tId = null;
    public String sBiId = "";
    public int iTimes = 0;
    public int iResult = 0;

    public Object clone() {
        // Shallow copy via Object.clone: tId is shared between the original and the copy.
        try {
            return (ReportBiGenerateReq) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.sBiId, "sBiId");
        jceDisplayer.display(this.iResult, "iResult");
        jceDisplayer.display(this.iTimes, "iTimes");
        jceDisplayer.display(this.iFlag, "iFlag");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ReportBiGenerateReq.class != obj.getClass()) {
            return false;
        }
        ReportBiGenerateReq reportBiGenerateReq = (ReportBiGenerateReq) obj;
        // Fields are checked in tag order, and the first mismatch ends the check.
        if (JceUtil.equals(this.tId, reportBiGenerateReq.tId) && JceUtil.equals(this.sBiId, reportBiGenerateReq.sBiId) && JceUtil.equals(this.iResult, reportBiGenerateReq.iResult) && JceUtil.equals(this.iTimes, reportBiGenerateReq.iTimes) && JceUtil.equals(this.iFlag, reportBiGenerateReq.iFlag)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.sBiId), JceUtil.hashCode(this.iResult), JceUtil.hashCode(this.iTimes), JceUtil.hashCode(this.iFlag)});
    }

    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        this.sBiId = jceInputStream.readString(1, false);
        // An absent optional tag leaves iResult at its present value, which is 0 on a new object.
        this.iResult = jceInputStream.read(this.iResult, 2, false);
        this.iTimes = jceInputStream.read(this.iTimes, 3, false);
        this.iFlag = jceInputStream.read(this.iFlag, 4, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.tId != null) {
            jceOutputStream.write(this.tId, 0);
        }
        if (this.sBiId != null) {
            jceOutputStream.write(this.sBiId, 1);
        }
        jceOutputStream.write(this.iResult, 2);
        jceOutputStream.write(this.iTimes, 3);
        jceOutputStream.write(this.iFlag, 4);
    }

    /**
     * Parameter order follows the tags, not the field declaration order, so iResult comes before
     * iTimes and iFlag.
     */
    public ReportBiGenerateReq(UserId tId, String sBiId, int iResult, int iTimes, int iFlag) {
        this.tId = tId;
        this.sBiId = sBiId;
        this.iResult = iResult;
        this.iTimes = iTimes;
        this.iFlag = iFlag;
    }

    public ReportBiGenerateReq() {
    }

    public String className() {
        return "ZB.ReportBiGenerateReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ReportBiGenerateReq";
    }
}
