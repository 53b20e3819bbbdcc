/*
 * Holds a response of a string at JCE tag 0 and an int at tag 1. Neither field is a nested struct,
 * so readFrom needs no static prototype and reads both tags directly as optional. writeTo omits
 * sMsg when it is null but writes iOp unconditionally. equals compares both fields and requires
 * the exact class.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostFavorRsp
        extends JceStruct
        implements Cloneable {
    public String sMsg = "";
    public int iOp = 0;

    /**
     * Any CloneNotSupportedException from super.clone turns into a null return.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.sMsg, "sMsg");
        displayer.display(this.iOp, "iOp");
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null) {
            // Exact class comparison: another struct with the same two fields, or a subclass, is
            // never equal.
            if (PostFavorRsp.class != other.getClass()) {
                return false;
            }
            PostFavorRsp rsp = (PostFavorRsp) other;
            if ((JceUtil.equals(this.sMsg, rsp.sMsg)) && (JceUtil.equals(this.iOp, rsp.iOp))) {
                return true;
            }

            return false;
        }
        return false;
    }

    public int hashCode() {
        // Gives 31*(31+h0)+h1; for example, h0 = 3 and h1 = 1 give 31*34+1 = 1055.
        int[] hashes = new int[2];
        hashes[0] = JceUtil.hashCode(this.sMsg);
        hashes[1] = JceUtil.hashCode(this.iOp);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        // Reads tag 0 before tag 1, matching the order writeTo writes them.
        this.sMsg = stream.readString(0, false);
        this.iOp = stream.read(this.iOp, 1, false);
    }

    public void writeTo(JceOutputStream stream) {
        // The string starts as empty, so it is left out only after it has been set to null.
        if (this.sMsg != null) {
            stream.write(this.sMsg, 0);
        }
        stream.write(this.iOp, 1);
    }

    public PostFavorRsp() {
    }

    public PostFavorRsp(String sMsg, int iOp) {
        this.sMsg = sMsg;
        this.iOp = iOp;
    }

    public String className() {
        return "ZB.PostFavorRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.PostFavorRsp";
    }
}
