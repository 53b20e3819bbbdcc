/*
 * Holds the reply to a moment-removal call: a message at JCE tag 0 and the moment id lMomId at tag
 * 1. readFrom and writeTo must use the same tags as the sender, and equals and hashCode compare
 * both fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RemoveMomentRsp extends JceStruct implements Cloneable {
    public String sMsg = "";
    public long lMomId = 0;

    public Object clone() {
        try {
            return (RemoveMomentRsp) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.sMsg, "sMsg");
        jceDisplayer.display(this.lMomId, "lMomId");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || RemoveMomentRsp.class != obj.getClass()) {
            return false;
        }
        RemoveMomentRsp removeMomentRsp = (RemoveMomentRsp) obj;
        // Two replies are equal only when both the message and the id match; a subclass instance
        // never equals one, because the class check is exact.
        if (JceUtil.equals(this.sMsg, removeMomentRsp.sMsg) && JceUtil.equals(this.lMomId, removeMomentRsp.lMomId)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.lMomId)});
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.sMsg = jceInputStream.readString(0, false);
        // lMomId keeps its current value if tag 1 is missing from the stream.
        this.lMomId = jceInputStream.read(this.lMomId, 1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // A null sMsg is left out, so tag 0 is absent from the output, but lMomId is always
        // written.
        if (this.sMsg != null) {
            jceOutputStream.write(this.sMsg, 0);
        }
        jceOutputStream.write(this.lMomId, 1);
    }

    public RemoveMomentRsp(String sMsg, long lMomId) {
        this.sMsg = sMsg;
        this.lMomId = lMomId;
    }

    public RemoveMomentRsp() {
    }

    public String className() {
        return "ZB.RemoveMomentRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.RemoveMomentRsp";
    }
}
