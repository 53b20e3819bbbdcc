/*
 * Holds a request with a UserId, an int iType and a long lBeginId, serialized over JCE under tags
 * 0, 1 and 2. readFrom and writeTo pair each field with the same tag, and readFrom uses a static
 * UserId prototype to decode tag 0.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class DraftListReq extends JceStruct implements Cloneable {
    public UserId tId = null;

    public int iType = 0;

    public long lBeginId = 0L;

    public DraftListReq() {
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
        jd.display(this.iType, "iType");
        jd.display(this.lBeginId, "lBeginId");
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
        // This is an exact class match; hashCode below combines the same three fields, so equal
        // requests hash alike.
        if (c != DraftListReq.class) {
            return false;
        }
        DraftListReq that = (DraftListReq) o;
        return ((JceUtil.equals(this.tId, that.tId) && (JceUtil.equals(this.iType, that.iType)))
                && (JceUtil.equals(this.lBeginId, that.lBeginId)))
        ;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iType),
                JceUtil.hashCode(this.lBeginId)});
    }

    public String className() {
        return "ZB.DraftListReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.DraftListReq";
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The prototype is created on the first readFrom of any DraftListReq and reused
        // afterwards.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        // Missing tags keep the current values, so reading into a fresh instance yields 0 for an
        // absent iType or lBeginId.
        this.iType = _is.read(this.iType, 1, false);
        this.lBeginId = _is.read(this.lBeginId, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // With tId null only tags 1 and 2 are written; for example iType 2 and lBeginId 0 still go
        // out, even though 0 matches the default.
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }
        _os.write(this.iType, 1);
        _os.write(this.lBeginId, 2);
    }

    static UserId cache_tId;

    public DraftListReq(UserId tId, int iType, long lBeginId) {
        this.tId = tId;
        this.iType = iType;
        this.lBeginId = lBeginId;
    }
}
