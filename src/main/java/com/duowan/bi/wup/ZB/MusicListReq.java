/*
 * Holds one request record of three fields and converts it to and from the JCE tagged binary
 * format. writeTo emits tId, iType and lBeginId under tags 0, 1 and 2, and readFrom reads the same
 * tags back, so the two methods must keep matching tag numbers. equals and hashCode compare the
 * same three fields, and display prints them for debugging.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MusicListReq extends JceStruct implements Cloneable {
    /**
     * Shared template for decoding tag 0; it is created on the first readFrom and reused by every
     * later read in any instance.
     */
    static UserId cache_tId;
    public UserId tId = null;
    public int iType = 0;
    public long lBeginId = 0L;

    public MusicListReq() {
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
        displayer.display(this.iType, "iType");
        displayer.display(this.lBeginId, "lBeginId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && MusicListReq.class == o.getClass()) {
            MusicListReq req = (MusicListReq) o;
            return JceUtil.equals(this.tId, req.tId) && JceUtil.equals(this.iType, req.iType) && JceUtil.equals(this.lBeginId, req.lBeginId);
        } else {
            return false;
        }
    }

    public int hashCode() {
        int[] hashes = new int[3];
        hashes[0] = JceUtil.hashCode(this.tId);
        hashes[1] = JceUtil.hashCode(this.iType);
        hashes[2] = JceUtil.hashCode(this.lBeginId);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }

        // Each read is optional. The cached instance tells the decoder which struct type to build.
        // For the primitives, passing the current value as the default keeps that value when the
        // tag is absent.
        this.tId = (UserId) stream.read(cache_tId, 0, false);
        this.iType = stream.read(this.iType, 1, false);
        this.lBeginId = stream.read(this.lBeginId, 2, false);
    }

    public void writeTo(JceOutputStream stream) {
        // A null tId is left out, so tag 0 is absent and a reader gets no user id. iType and
        // lBeginId are always written, as 0 by default.
        if (null != this.tId) {
            stream.write(this.tId, 0);
        }

        stream.write(this.iType, 1);
        stream.write(this.lBeginId, 2);
    }

    public MusicListReq(UserId tId, int iType, long lBeginId) {
        this.tId = tId;
        this.iType = iType;
        this.lBeginId = lBeginId;
    }

    public String className() {
        return "ZB.MusicListReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.MusicListReq";
    }
}
