/*
 * Wraps a nested UserId together with one long as a two-tag JCE request struct. tId goes under tag
 * 0 and lUserId under tag 1, and readFrom decodes them in that same order. A static UserId
 * prototype, shared by all instances, tells the stream what to build for tag 0. equals and
 * hashCode combine both fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public class UserInfoReq extends JceStruct implements Cloneable {

    public UserId tId = null;

    public long lUserId = 0L;

    public UserInfoReq() {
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
        jd.display(lUserId, "lUserId");
    }

    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (null == other)
            return false;
        if (UserInfoReq.class != other.getClass())
            return false;
        UserInfoReq t = (UserInfoReq) other;
        return (JceUtil.equals(tId, t.tId) && JceUtil.equals(lUserId, t.lUserId));
    }

    public int hashCode() {
        int ret = 1;
        ret = 31 * ret + JceUtil.hashCode(tId);
        // Example: if tId hashes to h1 and lUserId to h2, ret becomes 31*(31*1+h1)+h2, which is
        // 961+31*h1+h2.
        ret = 31 * ret + JceUtil.hashCode(lUserId);
        return ret;
    }

    /**
     * Created lazily on the first readFrom and reused by every later call and instance; read
     * returns the decoded value, which is then cast back to UserId.
     */
    static UserId cache_tId;

    public void readFrom(JceInputStream _is) {
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
        lUserId = _is.read(lUserId, 1, false);
    }

    public void writeTo(JceOutputStream _os) {
        // tId may be null, in which case tag 0 is omitted; lUserId below is always written.
        if (null != tId) {
            _os.write(tId, 0);
        }
        _os.write(lUserId, 1);
    }

    public UserInfoReq(UserId tId, long lUserId) {
        this.tId = tId;
        this.lUserId = lUserId;
    }

    public String className() {
        return "ZB.UserInfoReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.UserInfoReq";
    }
}
