/*
 * Holds a UserId and a draft id and moves them through a JCE tag stream. writeTo puts tId under
 * tag 0 and lDraftId under tag 1, and readFrom reads the same tags back, so both methods must keep
 * the same numbering. equals, hashCode and display all cover the same two fields, so equal objects
 * also hash alike.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ComplainDraftReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public long lDraftId = (long) 0;

    public ComplainDraftReq() {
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
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.lDraftId, "lDraftId");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && ComplainDraftReq.class == obj.getClass()) {
            ComplainDraftReq complainDraftReq = (ComplainDraftReq) obj;
            return JceUtil.equals(this.tId, complainDraftReq.tId) && JceUtil.equals(this.lDraftId, complainDraftReq.lDraftId);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lDraftId)});
    }

    /**
     * Shared by every instance as the type template that tag 0 is read into. It is built lazily on
     * the first readFrom call, and this class never fills it in.
     */
    static UserId cache_tId;

    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // Both reads pass false, which makes each tag optional in the input.
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        this.lDraftId = jceInputStream.read(this.lDraftId, 1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // A null tId is left off the output entirely rather than written empty. lDraftId is always
        // written, even when it is zero.
        if (this.tId != null) {
            jceOutputStream.write((JceStruct) this.tId, 0);
        }
        jceOutputStream.write(this.lDraftId, 1);
    }

    public ComplainDraftReq(UserId tId, long lDraftId) {
        this.tId = tId;
        this.lDraftId = lDraftId;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ComplainDraftReq";
    }

    public String className() {
        return "ZB.ComplainDraftReq";
    }
}
