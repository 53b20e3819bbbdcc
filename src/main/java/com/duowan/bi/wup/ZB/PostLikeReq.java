/*
 * Encodes a request of a UserId at JCE tag 0, a long at tag 1 and three ints at tags 2 to 4.
 * readFrom lazily builds one shared UserId prototype and reads all five tags as optional. writeTo
 * skips tId when it is null, while the long and the ints are always passed to the stream. equals,
 * hashCode and display all walk the five fields in tag order, so any added field has to go into
 * each of them with a fresh tag.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 *点赞接口
 */
public class PostLikeReq
        extends JceStruct
        implements Cloneable {
    /**
     * Static UserId prototype used as the type template for tag 0, created on the first readFrom
     * and reused by every instance afterwards.
     */
    static UserId cache_tId;
    public UserId tId = null;
    public long lDraftId = 0L;
    public int iOp = 0;
    public int iFlag = 0;
    public int iGetTime = 0;


    /**
     * Returns null when super.clone throws CloneNotSupportedException.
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
        displayer.display(this.lDraftId, "lDraftId");
        displayer.display(this.iOp, "iOp");
        displayer.display(this.iFlag, "iFlag");
        displayer.display(this.iGetTime, "iGetTime");
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null) {
            // Requires the exact class, so subclass instances are never equal.
            if (PostLikeReq.class != other.getClass()) {
                return false;
            }
            PostLikeReq req = (PostLikeReq) other;
            if ((JceUtil.equals(this.tId, req.tId)) && (JceUtil.equals(this.lDraftId, req.lDraftId)) && (JceUtil.equals(this.iOp, req.iOp)) && (JceUtil.equals(this.iFlag, req.iFlag)) && (JceUtil.equals(this.iGetTime, req.iGetTime))) {
                return true;
            }

            return false;
        }
        return false;
    }

    public int hashCode() {
        // Folding starts at 1 with 31*h+e per entry, so five zero entries give 31^5 = 28629151.
        int[] hashes = new int[5];
        hashes[0] = JceUtil.hashCode(this.tId);
        hashes[1] = JceUtil.hashCode(this.lDraftId);
        hashes[2] = JceUtil.hashCode(this.iOp);
        hashes[3] = JceUtil.hashCode(this.iFlag);
        hashes[4] = JceUtil.hashCode(this.iGetTime);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // Tag 0 is optional and is read through the shared prototype.
        this.tId = ((UserId) stream.read(cache_tId, 0, false));
        this.lDraftId = stream.read(this.lDraftId, 1, false);
        this.iOp = stream.read(this.iOp, 2, false);
        this.iFlag = stream.read(this.iFlag, 3, false);
        this.iGetTime = stream.read(this.iGetTime, 4, false);
    }

    public void writeTo(JceOutputStream stream) {
        // tId is written only when it is present; tags 1 to 4 are written unconditionally after
        // it.
        if (this.tId != null) {
            stream.write(this.tId, 0);
        }
        stream.write(this.lDraftId, 1);
        stream.write(this.iOp, 2);
        stream.write(this.iFlag, 3);
        stream.write(this.iGetTime, 4);
    }

    public PostLikeReq() {
    }

    /**
     * tId is kept by reference rather than copied, so the caller's UserId stays shared with this
     * request.
     */
    public PostLikeReq(UserId tId, long lDraftId, int iOp, int iFlag, int iGetTime) {
        this.tId = tId;
        this.lDraftId = lDraftId;
        this.iOp = iOp;
        this.iFlag = iFlag;
        this.iGetTime = iGetTime;
    }

    public String className() {
        return "ZB.PostLikeReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.PostLikeReq";
    }
}
