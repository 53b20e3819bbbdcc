/*
 * Holds a request pairing a UserId under tag 0 with a long lDraftId under tag 1, serialized over
 * JCE. readFrom decodes tId through a static UserId prototype and reads lDraftId with its current
 * value as fallback. writeTo emits the same tags.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class DraftReq extends JceStruct implements Cloneable {
    public UserId tId = null;

    public long lDraftId = 0L;

    public DraftReq() {
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            // ignore
        }
        return o;
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer jd = new JceDisplayer(sb, level);
        jd.display(this.tId, "tId");
        jd.display(this.lDraftId, "lDraftId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o) {
            return false;
        }
        Class c = o.getClass();
        // This is an exact class match, so subclasses never equal a DraftReq; tId and lDraftId
        // must both match.
        if (c != DraftReq.class) {
            return false;
        }
        DraftReq that = (DraftReq) o;
        return (JceUtil.equals(this.tId, that.tId) && (JceUtil.equals(this.lDraftId, that.lDraftId)))
                ;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lDraftId)});
    }

    public String className() {
        return "ZB.DraftReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.DraftReq";
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // This cache is separate from the same-named ones in the other request classes and is
        // created on the first DraftReq read.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.lDraftId = _is.read(this.lDraftId, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null tId omits tag 0, while lDraftId is always written, so a request with only a draft
        // id still encodes tag 1.
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }
        _os.write(this.lDraftId, 1);
    }

    static UserId cache_tId;

    public DraftReq(UserId tId, long lDraftId) {
        this.tId = tId;
        this.lDraftId = lDraftId;
    }
}
