/*
 * Wraps a single UserId as a JCE request struct under tag 0, with readFrom, writeTo, equals,
 * hashCode and display all built on that one field.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class DraftMenuReq extends JceStruct implements Cloneable {
    public UserId tId = null;

    public DraftMenuReq() {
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
        if (c != DraftMenuReq.class) {
            return false;
        }
        DraftMenuReq that = (DraftMenuReq) o;
        // Two requests are equal when their tId values match under JceUtil.equals, since tId is
        // the only field.
        return JceUtil.equals(this.tId, that.tId)
                ;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId)});
    }

    public String className() {
        return "ZB.DraftMenuReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.DraftMenuReq";
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The static prototype is made on the first readFrom and shared; it only tells the stream
        // which struct type to decode for tag 0.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // With tId null nothing is written at all, so the encoded struct is empty.
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }
    }

    static UserId cache_tId;

    public DraftMenuReq(UserId tId) {
        this.tId = tId;
    }
}
