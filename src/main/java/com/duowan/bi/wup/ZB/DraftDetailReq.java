/*
 * Packs a UserId with a draft id, a begin id, an int type and another long id into JCE tags 0 to
 * 4. readFrom rebuilds tId from a shared static template and then reads the four numbers after it,
 * and writeTo emits the same tags in the same order. equals, hashCode and display cover all five
 * fields, so they must change together with the tag layout.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class DraftDetailReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public long lDraftId = (long) 0;
    public long lBeginId = (long) 0;
    public int iType = 0;
    public long lId = (long) 0;

    public DraftDetailReq() {
    }

    public Object clone() {
        JceStruct jceStruct;
        try {
            jceStruct = (JceStruct) super.clone();
        } catch (CloneNotSupportedException e) {
            jceStruct = null;
        }
        return jceStruct;
    }

    public void display(StringBuilder stringBuilder, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, i);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.lDraftId, "lDraftId");
        jceDisplayer.display(this.lBeginId, "lBeginId");
        jceDisplayer.display(this.iType, "iType");
        jceDisplayer.display(this.lId, "lId");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && DraftDetailReq.class == obj.getClass()) {
            DraftDetailReq draftDetailReq = (DraftDetailReq) obj;
            return JceUtil.equals(this.tId, draftDetailReq.tId) && JceUtil.equals(this.lDraftId, draftDetailReq.lDraftId) && JceUtil.equals(this.lBeginId, draftDetailReq.lBeginId) && JceUtil.equals(this.iType, draftDetailReq.iType) && JceUtil.equals(this.lId, draftDetailReq.lId);
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Mixes five field hashes positionally: tId's hash is weighted by 31^4 = 923521 and lId's
        // by 1, with 31^5 added on top.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lDraftId), JceUtil.hashCode(this.lBeginId), JceUtil.hashCode(this.iType), JceUtil.hashCode(this.lId)});
    }

    /**
     * Template for tag 0, shared by all instances. The null check in readFrom creates it on first
     * use only.
     */
    static UserId cache_tId;

    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // Tag 0 is optional, and the result is cast to UserId to match the template's class.
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        this.lDraftId = jceInputStream.read(this.lDraftId, 1, false);
        this.lBeginId = jceInputStream.read(this.lBeginId, 2, false);
        this.iType = jceInputStream.read(this.iType, 3, false);
        this.lId = jceInputStream.read(this.lId, 4, false);
    }

    /**
     * tId is written only when set, so a request without a user id carries tags 1 to 4 only. The
     * long and int fields are always present, zero included.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.tId != null) {
            jceOutputStream.write((JceStruct) this.tId, 0);
        }
        jceOutputStream.write(this.lDraftId, 1);
        jceOutputStream.write(this.lBeginId, 2);
        jceOutputStream.write(this.iType, 3);
        jceOutputStream.write(this.lId, 4);
    }

    /**
     * Stores the UserId reference as given, so the caller and this request share that object.
     */
    public DraftDetailReq(UserId tId, long lDraftId, long lBeginId, int iType, long lId) {
        this.tId = tId;
        this.lDraftId = lDraftId;
        this.lBeginId = lBeginId;
        this.iType = iType;
        this.lId = lId;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.DraftDetailReq";
    }

    public String className() {
        return "ZB.DraftDetailReq";
    }
}
