/*
 * Encodes a request of a UserId at JCE tag 0, a long at tag 1 and two ints at tags 2 and 3. The
 * only nested struct is the UserId, so it is the only field with a static read prototype. writeTo
 * skips tId when it is null but writes the three numeric fields unconditionally, and readFrom
 * reads each of the four tags as optional. equals, hashCode and display cover all four fields in
 * tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 收藏接口
 */
public class PostFavorReq
        extends JceStruct
        implements Cloneable {
    /**
     * Prototype UserId for reading tag 0; it is built on the first readFrom and shared by all
     * instances afterwards.
     */
    static UserId cache_tId;
    public UserId tId = null;
    public long lMomId = 0L;
    public int iOp = 0;
    public int iMomSrc = 0;

    /**
     * Returns null if super.clone throws CloneNotSupportedException.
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
        displayer.display(this.tId, "tId");
        displayer.display(this.lMomId, "lMomId");
        displayer.display(this.iOp, "iOp");
        displayer.display(this.iMomSrc, "iMomSrc");
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null) {
            // An exact class check keeps subclasses from ever comparing equal.
            if (PostFavorReq.class != other.getClass()) {
                return false;
            }
            PostFavorReq req = (PostFavorReq) other;
            if ((JceUtil.equals(this.tId, req.tId)) && (JceUtil.equals(this.lMomId, req.lMomId)) && (JceUtil.equals(this.iOp, req.iOp)) && (JceUtil.equals(this.iMomSrc, req.iMomSrc))) {
                return true;
            }

            return false;
        }
        return false;
    }

    public int hashCode() {
        // Arrays.hashCode starts at 1 and folds each entry as 31*h+e, so four zero entries give
        // 31^4 = 923521.
        int[] hashes = new int[4];
        hashes[0] = JceUtil.hashCode(this.tId);
        hashes[1] = JceUtil.hashCode(this.lMomId);
        hashes[2] = JceUtil.hashCode(this.iOp);
        hashes[3] = JceUtil.hashCode(this.iMomSrc);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // Tag 0 is optional and is read through the shared prototype.
        this.tId = ((UserId) stream.read(cache_tId, 0, false));
        this.lMomId = stream.read(this.lMomId, 1, false);
        this.iOp = stream.read(this.iOp, 2, false);
        this.iMomSrc = stream.read(this.iMomSrc, 3, false);
    }

    public void writeTo(JceOutputStream stream) {
        // Only the object field can be null; the long and the two ints at tags 1 to 3 follow
        // unconditionally.
        if (this.tId != null) {
            stream.write(this.tId, 0);
        }
        stream.write(this.lMomId, 1);
        stream.write(this.iOp, 2);
        stream.write(this.iMomSrc, 3);
    }

    public PostFavorReq() {
    }

    /**
     * tId is stored by reference, so the caller's UserId is shared with this request.
     */
    public PostFavorReq(UserId tId, long lMomId, int iOp, int iMomSrc) {
        this.tId = tId;
        this.lMomId = lMomId;
        this.iOp = iOp;
        this.iMomSrc = iMomSrc;
    }

    public String className() {
        return "ZB.PostFavorReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.PostFavorReq";
    }
}
