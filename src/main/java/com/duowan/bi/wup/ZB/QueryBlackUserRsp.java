/*
 * Carries the result of a blacklist lookup: a message string under tag 0 and an int level under
 * tag 1. writeTo omits the message when it is null but always writes the level. readFrom reads
 * both back in tag order. equals and hashCode cover the same two fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class QueryBlackUserRsp extends JceStruct implements Cloneable {
    public String sMsg = "";
    public int iBlackLevel = 0;

    public QueryBlackUserRsp() {
    }

    public QueryBlackUserRsp(String sMsg, int iBlackLevel) {
        this.sMsg = sMsg;
        this.iBlackLevel = iBlackLevel;
    }

    public String className() {
        return "ZB.QueryBlackUserRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.QueryBlackUserRsp";
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.sMsg, "sMsg");
        jceDisplayer.display(this.iBlackLevel, "iBlackLevel");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || QueryBlackUserRsp.class != obj.getClass()) {
            return false;
        }
        QueryBlackUserRsp queryBlackUserRsp = (QueryBlackUserRsp) obj;
        return JceUtil.equals(this.sMsg, queryBlackUserRsp.sMsg) && JceUtil.equals(this.iBlackLevel, queryBlackUserRsp.iBlackLevel);
    }

    /**
     * Combines the hashes of the two fields compared in equals, so equal responses hash alike.
     */
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.iBlackLevel)});
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Tag numbers must match writeTo: the message is tag 0 and the level is tag 1, the reverse
        // of the field order a reader might expect from the request.
        this.sMsg = jceInputStream.readString(0, false);
        this.iBlackLevel = jceInputStream.read(this.iBlackLevel, 1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        String msg = this.sMsg;
        // A null message is left out of the stream, and the reader then finds no tag 0.
        if (msg != null) {
            jceOutputStream.write(msg, 0);
        }
        jceOutputStream.write(this.iBlackLevel, 1);
    }
}
