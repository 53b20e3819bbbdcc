/*
 * Groups an int id, a name string and two int counts, and serializes them as JCE tags 0 to 3.
 * readFrom and writeTo keep the same tag order, and equals, hashCode and display all use the four
 * fields. Only sName can be null, and writeTo skips it in that case.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class DraftBarInfo extends JceStruct implements Cloneable {
    public int iBarId = 0;
    public String sName = "";
    public int iUserNum = 0;
    public int iPicNum = 0;

    public DraftBarInfo() {
    }

    public Object clone() {
        JceStruct jceStruct;
        try {
            jceStruct = (JceStruct) super.clone();
        } catch (CloneNotSupportedException e) {
            jceStruct = null;
        }
        return jceStruct;
    }

    public void display(StringBuilder stringBuilder, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, i);
        jceDisplayer.display(this.iBarId, "iBarId");
        jceDisplayer.display(this.sName, "sName");
        jceDisplayer.display(this.iUserNum, "iUserNum");
        jceDisplayer.display(this.iPicNum, "iPicNum");
    }

    /**
     * Returns true at once for the same reference. Otherwise only an object of exactly this class
     * is compared field by field, and null or any other type gives false.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && DraftBarInfo.class == obj.getClass()) {
            DraftBarInfo draftBarInfo = (DraftBarInfo) obj;
            return JceUtil.equals(this.iBarId, draftBarInfo.iBarId) && JceUtil.equals(this.sName, draftBarInfo.sName) && JceUtil.equals(this.iUserNum, draftBarInfo.iUserNum) && JceUtil.equals(this.iPicNum, draftBarInfo.iPicNum);
        } else {
            return false;
        }
    }

    public int hashCode() {
        // With field hashes a, b, c and d the value is 923521 + 29791a + 961b + 31c + d. Because
        // each position has its own weight, swapping the two counts usually changes the hash.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iBarId), JceUtil.hashCode(this.sName), JceUtil.hashCode(this.iUserNum), JceUtil.hashCode(this.iPicNum)});
    }

    /**
     * Reads the tags in ascending order, each one optional. A missing int keeps the value the
     * field held before the call.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.iBarId = jceInputStream.read(this.iBarId, 0, false);
        this.sName = jceInputStream.readString(1, false);
        this.iUserNum = jceInputStream.read(this.iUserNum, 2, false);
        this.iPicNum = jceInputStream.read(this.iPicNum, 3, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.iBarId, 0);
        if (this.sName != null) {
            jceOutputStream.write(this.sName, 1);
        }
        jceOutputStream.write(this.iUserNum, 2);
        jceOutputStream.write(this.iPicNum, 3);
    }

    /**
     * Assigns each argument directly. A null sName is accepted here and is later left out by
     * writeTo.
     */
    public DraftBarInfo(int iBarId, String sName, int iUserNum, int iPicNum) {
        this.iBarId = iBarId;
        this.sName = sName;
        this.iUserNum = iUserNum;
        this.iPicNum = iPicNum;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.DraftBarInfo";
    }

    public String className() {
        return "ZB.DraftBarInfo";
    }
}
