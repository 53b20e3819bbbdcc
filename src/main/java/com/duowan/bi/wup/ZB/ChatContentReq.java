/*
 * Describes a request for chat messages: the caller's UserId, a user id, a message id and a
 * direction value, encoded as JCE tags 0 through 3. readFrom decodes tId through the shared
 * cache_tId template, and it reads the three numbers as optional primitives that keep their
 * current values when absent. writeTo leaves out only a null tId, and it always sends the numeric
 * fields, including 0.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ChatContentReq extends JceStruct implements Cloneable {

    public UserId tId = null;
    public long lUid = 0L;
    /**
     * Sent as a plain 64-bit value under tag 2, and 0 is encoded like any other value, not treated
     * as unset.
     */
    public long lMsgId = 0L;
    public int iDirection = 0;

    public ChatContentReq() {
    }

    public ChatContentReq(UserId tId, long lUid, long lMsgId, int iDirection) {
        this.tId = tId;
        this.lUid = lUid;
        this.lMsgId = lMsgId;
        this.iDirection = iDirection;
    }

    public String className() {
        return "ZB.ChatContentReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ChatContentReq";
    }

    /**
     * The copy is shallow, so the clone and the original share one UserId, and a change to its
     * fields through either one affects both.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ignored) {
        }
        return o;
    }


    public void display(StringBuilder sb, int l) {
        JceDisplayer _ds = new JceDisplayer(sb, l);
        _ds.display(this.tId, "tId");
        _ds.display(this.lUid, "lUid");
        _ds.display(this.lMsgId, "lMsgId");
        _ds.display(this.iDirection, "iDirection");
    }


    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ChatContentReq.class != o.getClass()) {
            return false;
        }

        ChatContentReq other = (ChatContentReq) o;

        // All four fields take part in equality, and hashCode combines the same four in the same
        // order.
        return JceUtil.equals(this.tId, other.tId) && JceUtil.equals(this.lUid, other.lUid)
                && JceUtil.equals(this.lMsgId, other.lMsgId) && JceUtil.equals(this.iDirection, other.iDirection);
    }


    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lUid),
                JceUtil.hashCode(this.lMsgId), JceUtil.hashCode(this.iDirection)});
    }


    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.lUid = _is.read(this.lUid, 1, false);
        this.lMsgId = _is.read(this.lMsgId, 2, false);
        this.iDirection = _is.read(this.iDirection, 3, false);
    }


    public void writeTo(JceOutputStream _os) {
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }
        _os.write(this.lUid, 1);
        _os.write(this.lMsgId, 2);
        _os.write(this.iDirection, 3);
    }

    static UserId cache_tId;
}
