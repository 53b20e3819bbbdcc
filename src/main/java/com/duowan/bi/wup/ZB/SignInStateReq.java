/*
 * Request payload with a single UserId under JCE tag 0. writeTo sends it when it is present,
 * readFrom decodes it with a lazily created static template, and equals and hashCode both depend
 * only on that field.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SignInStateReq extends JceStruct implements Cloneable {
    static UserId cache_tId;

    public UserId tId;

    public SignInStateReq() {
        tId = null;
    }

    public String className() {
        return "ZB.SignInStateReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.SignInStateReq";
    }

    /**
     * A null tId leaves tag 0 out of the stream entirely.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != tId)
            _os.write(tId, 0);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o || SignInStateReq.class != o.getClass())
            return false;
        SignInStateReq t = (SignInStateReq) o;
        return (JceUtil.equals(tId, t.tId));
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(tId)});
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    /**
     * cache_tId is shared by all instances and created only on the first call, so later reads
     * reuse it as the type template for tag 0.
     */
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
    }

    public SignInStateReq(UserId tId) {
        this.tId = tId;
    }

}
