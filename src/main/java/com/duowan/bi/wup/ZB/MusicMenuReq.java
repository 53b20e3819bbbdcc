/*
 * Wraps a single UserId as a JCE struct at tag 0. writeTo omits it when null, readFrom decodes it
 * back, and equals and hashCode depend only on that one field.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MusicMenuReq extends JceStruct implements Cloneable {
    /**
     * Template instance for decoding tag 0, made on the first readFrom and shared by every
     * instance afterwards.
     */
    static UserId cache_tId;
    public UserId tId = null;

    public MusicMenuReq() {
    }

    public Object clone() {
        Object o = null;

        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            ;
        }

        return o;
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.tId, "tId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else {
            Class c = o.getClass();
            // The class comparison is exact, so a subclass instance never equals a MusicMenuReq
            // even with the same tId. Because && short-circuits, the cast runs only after the
            // class test passes.
            return MusicMenuReq.class == c && JceUtil.equals(this.tId, ((MusicMenuReq) o).tId);
        }
    }

    public int hashCode() {
        // Hash of a one-slot array: Arrays.hashCode gives 31 + hash(tId).
        int[] hashes = new int[1];
        hashes[0] = JceUtil.hashCode(this.tId);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }

        this.tId = (UserId) stream.read(cache_tId, 0, false);
    }

    public void writeTo(JceOutputStream stream) {
        if (null != this.tId) {
            stream.write(this.tId, 0);
        }

    }

    public MusicMenuReq(UserId tId) {
        this.tId = tId;
    }

    public String className() {
        return "ZB.MusicMenuReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.MusicMenuReq";
    }
}
