/*
 * Holds a response of a string at JCE tag 0 and an int at tag 1, with no nested struct and
 * therefore no static read prototype. readFrom reads both tags as optional, and writeTo omits only
 * a null sMsg. Because equals checks the exact class, an instance never equals an object of
 * another class with the same two fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostLikeRsp
        extends JceStruct
        implements Cloneable {
    public String sMsg = "";
    public int iOp = 0;

    /**
     * A CloneNotSupportedException from super.clone is caught, and null is returned.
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
            // Rejects any other class outright, including subclasses.
            if (PostLikeRsp.class != other.getClass()) {
                return false;
            }
            PostLikeRsp rsp = (PostLikeRsp) other;
            if ((JceUtil.equals(this.sMsg, rsp.sMsg)) && (JceUtil.equals(this.iOp, rsp.iOp))) {
                return true;
            }

            return false;
        }
        return false;
    }

    public int hashCode() {
        // Gives 31*(31+h0)+h1; for example, h0 = 4 and h1 = 2 give 31*35+2 = 1087.
        int[] hashes = new int[2];
        hashes[0] = JceUtil.hashCode(this.sMsg);
        hashes[1] = JceUtil.hashCode(this.iOp);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        // Reads tag 0 before tag 1, in the order writeTo emits them.
        this.sMsg = stream.readString(0, false);
        this.iOp = stream.read(this.iOp, 1, false);
    }

    public void writeTo(JceOutputStream stream) {
        // sMsg defaults to an empty string, so it is skipped only once it has been set to null;
        // iOp is written unconditionally.
        if (this.sMsg != null) {
            stream.write(this.sMsg, 0);
        }
        stream.write(this.iOp, 1);
    }

    public PostLikeRsp() {
    }

    public PostLikeRsp(String sMsg, int iOp) {
        this.sMsg = sMsg;
        this.iOp = iOp;
    }

    public String className() {
        return "ZB.PostLikeRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.PostLikeRsp";
    }
}
