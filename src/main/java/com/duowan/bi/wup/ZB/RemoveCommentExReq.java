/*
 * Request with an id struct, three long ids and an integer source code, encoded under JCE tags 0
 * through 4. writeTo and readFrom give each field the same tag, which lets the stream pair values
 * back up. The id struct is skipped when null, and every numeric field is always written. equals
 * and hashCode cover all five fields, and a static UserId template, created on the first decode
 * and shared by every instance, tells the stream which struct to read for tag 0.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RemoveCommentExReq extends JceStruct implements Cloneable {

    public UserId tId = null;
    public long lMomId = 0L;
    public long lComId = 0L;
    public long lParentComId = 0L;
    public int iMomSrc = 0;


    public RemoveCommentExReq() {
    }


    /**
     * Returns null when super.clone throws CloneNotSupportedException.
     */
    public Object clone() {
        Object result = null;
        try {
            result = super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return result;
    }

    public String className() {
        return "ZB.RemoveCommentExReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.RemoveCommentExReq";
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display((JceStruct)this.tId, "tId");
        displayer.display(this.lMomId, "lMomId");
        displayer.display(this.lComId, "lComId");
        displayer.display(this.lParentComId, "lParentComId");
        displayer.display(this.iMomSrc, "iMomSrc");
    }

    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(null == o) {
            return false;
        } else if(!RemoveCommentExReq.class.equals(o.getClass())) {
            // Requires the exact runtime class, so subclass instances are never equal.
            return false;
        } else {
            RemoveCommentExReq other = (RemoveCommentExReq)o;
            return JceUtil.equals(this.tId, other.tId) && JceUtil.equals(this.lMomId, other.lMomId) && JceUtil.equals(this.lComId, other.lComId) && JceUtil.equals(this.lParentComId, other.lParentComId) && JceUtil.equals(this.iMomSrc, other.iMomSrc);
        }
    }

    public int hashCode() {
        // The hash order follows the field order. Equal objects get equal hashes because both
        // methods use the same five fields.
        int[] hashes = new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lMomId), JceUtil.hashCode(this.lComId), JceUtil.hashCode(this.lParentComId), JceUtil.hashCode(this.iMomSrc)};
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        if(cache_tId == null) {
            cache_tId = new UserId();
        }

        // All five tags are optional, and each numeric read gets its current value back when its
        // tag is missing.
        this.tId = (UserId)stream.read((JceStruct)cache_tId, 0, false);
        this.lMomId = stream.read(this.lMomId, 1, false);
        this.lComId = stream.read(this.lComId, 2, false);
        this.lParentComId = stream.read(this.lParentComId, 3, false);
        this.iMomSrc = stream.read(this.iMomSrc, 4, false);
    }

    public void writeTo(JceOutputStream stream) {
        // A null tId means no tag 0 in the output; the other tags are written regardless.
        if(null != this.tId) {
            stream.write((JceStruct)this.tId, 0);
        }

        // Tags 1 to 4 must stay aligned with readFrom, because a mismatch would put values into
        // the wrong fields.
        stream.write(this.lMomId, 1);
        stream.write(this.lComId, 2);
        stream.write(this.lParentComId, 3);
        stream.write(this.iMomSrc, 4);
    }


    public RemoveCommentExReq(UserId tId, long lMomId, long lComId, long lParentComId, int iMomSrc) {
        this.tId = tId;
        this.lMomId = lMomId;
        this.lComId = lComId;
        this.lParentComId = lParentComId;
        this.iMomSrc = iMomSrc;
    }

    static UserId cache_tId;

}
