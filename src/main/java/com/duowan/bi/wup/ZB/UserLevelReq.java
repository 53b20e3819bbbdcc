/*
 * Sends one nested UserId under tag 0 as a JCE request struct. readFrom uses a static UserId,
 * built on the first call and shared afterward, as the prototype for decoding that tag. writeTo
 * leaves the tag out entirely when tId is null. equals compares exact classes and then the one
 * field, and hashCode is 31 plus that field's hash.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public class UserLevelReq extends JceStruct implements Cloneable {

    public UserId tId = null;

    public UserLevelReq() {
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer jd = new JceDisplayer(sb, level);
        jd.display(tId, "tId");
    }

    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (null == other)
            return false;
        if (UserLevelReq.class != other.getClass())
            return false;
        UserLevelReq t = (UserLevelReq) other;
        return (JceUtil.equals(tId, t.tId));
    }

    public int hashCode() {
        int ret = 1;
        ret = 31 * ret + JceUtil.hashCode(tId);
        return ret;
    }

    /**
     * Static, so every UserLevelReq and every readFrom call use the same instance; it is only
     * passed to read as a type template.
     */
    static UserId cache_tId;

    public void readFrom(JceInputStream _is) {
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
    }

    public void writeTo(JceOutputStream _os) {
        // A null tId yields an empty struct on the wire, since there is no other field to write.
        if (null != tId) {
            _os.write(tId, 0);
        }
    }

    public UserLevelReq(UserId tId) {
        this.tId = tId;
    }

    public String className() {
        return "ZB.UserLevelReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.UserLevelReq";
    }
}
