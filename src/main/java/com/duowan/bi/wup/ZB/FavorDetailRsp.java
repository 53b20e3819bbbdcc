/*
 * Response struct holding a list of Favor records, a next begin id and a message string,
 * serialized as JCE tags 0, 1 and 2. readFrom fills the fields from a stream using a static
 * prototype list so the stream knows the element type, writeTo emits them with matching tags, and
 * equals and hashCode cover all three fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class FavorDetailRsp extends JceStruct implements Cloneable {
    /**
     * It is created lazily by the first readFrom and reused by every instance afterwards.
     */
    static ArrayList<Favor> cache_vFavor;
    public long lNextBeginId = 0;
    public String sMsg = "";
    /**
     * It starts as null rather than an empty list, so writeTo omits tag 0 until a list is set.
     */
    public ArrayList<Favor> vFavor = null;

    public FavorDetailRsp() {
    }

    public FavorDetailRsp(ArrayList<Favor> vFavor2, long lNextBeginId2, String sMsg2) {
        this.vFavor = vFavor2;
        this.lNextBeginId = lNextBeginId2;
        this.sMsg = sMsg2;
    }

    public void writeTo(JceOutputStream stream) {
        if (this.vFavor != null) {
            stream.write(this.vFavor, 0);
        }

        stream.write(this.lNextBeginId, 1);
        if (this.sMsg != null) {
            stream.write(this.sMsg, 2);
        }

    }

    public void readFrom(JceInputStream stream) {
        // prototype list whose element tells the stream which struct type to read
        if (cache_vFavor == null) {
            cache_vFavor = new ArrayList<>();
            Favor favor = new Favor();
            cache_vFavor.add(favor);
        }

        // This is a raw ArrayList cast, and the element type comes from the prototype, so the list
        // is expected to contain Favor objects.
        this.vFavor = (ArrayList)stream.read(cache_vFavor, 0, false);
        this.lNextBeginId = stream.read(this.lNextBeginId, 1, false);
        this.sMsg = stream.readString(2, false);
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.vFavor, "vFavor");
        displayer.display(this.lNextBeginId, "lNextBeginId");
        displayer.display(this.sMsg, "sMsg");
    }

    /**
     * It delegates to super.clone and returns null only when CloneNotSupportedException is thrown.
     */
    public Object clone() {
        Object copy = null;

        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return copy;
        }
    }

    /**
     * vFavor is compared first, so two responses with different lists are unequal regardless of
     * lNextBeginId and sMsg.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (FavorDetailRsp.class != other.getClass()) {
            return false;
        } else {
            FavorDetailRsp rsp = (FavorDetailRsp)other;
            return !JceUtil.equals(this.vFavor, rsp.vFavor)?false:(!JceUtil.equals(this.lNextBeginId, rsp.lNextBeginId)?false:JceUtil.equals(this.sMsg, rsp.sMsg));
        }
    }

    public int hashCode() {
        int[] hashes = new int[]{JceUtil.hashCode(this.vFavor), JceUtil.hashCode(this.lNextBeginId), JceUtil.hashCode(this.sMsg)};
        return Arrays.hashCode(hashes);
    }

    public String className() {
        return "ZB.FavorDetailRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.FavorDetailRsp";
    }
}
