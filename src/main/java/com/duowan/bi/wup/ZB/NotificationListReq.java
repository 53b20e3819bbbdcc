/*
 * Describes a request built from a UserId and three numbers, encoded as JCE tags 0 to 3 in the
 * order tId, iSrc, iOnlyUnread, lNextId. The field declaration order differs from the tag order;
 * the tag numbers in readFrom and writeTo, not the declaration order, define the wire layout.
 * equals, hashCode and display all follow tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class NotificationListReq extends JceStruct implements Cloneable {
    // Template instance used by the decoder to read tId
    static UserId cache_tId;
    public int iOnlyUnread = 0;
    public int iSrc = 0;
    public long lNextId = 0;
    public UserId tId = null;

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public void display(StringBuilder display, int level) {
        JceDisplayer jd = new JceDisplayer(display, level);
        jd.display(this.tId, "tId");
        jd.display(this.iSrc, "iSrc");
        jd.display(this.iOnlyUnread, "iOnlyUnread");
        jd.display(this.lNextId, "lNextId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || NotificationListReq.class != o.getClass()) {
            return false;
        }
        NotificationListReq other = (NotificationListReq) o;
        if (JceUtil.equals(this.tId, other.tId) && JceUtil.equals(this.iSrc, other.iSrc) && JceUtil.equals(this.iOnlyUnread, other.iOnlyUnread) && JceUtil.equals(this.lNextId, other.lNextId)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iSrc), JceUtil.hashCode(this.iOnlyUnread), JceUtil.hashCode(this.lNextId)});
    }

    public void readFrom(JceInputStream _is) {
        // The UserId template is created on the first decode and shared by all instances. The
        // decoder uses it to know which struct type to read for tag 0.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        // Absent optional numeric tags keep the value already in the field.
        this.iSrc = _is.read(this.iSrc, 1, false);
        this.iOnlyUnread = _is.read(this.iOnlyUnread, 2, false);
        this.lNextId = _is.read(this.lNextId, 3, false);
    }

    public void writeTo(JceOutputStream _os) {
        // A null tId is omitted, so the output then starts at tag 1. The three numeric tags are
        // always written.
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }
        _os.write(this.iSrc, 1);
        _os.write(this.iOnlyUnread, 2);
        _os.write(this.lNextId, 3);
    }

    /**
     * Parameters follow tag order, not field declaration order, and the UserId reference is stored
     * as given.
     */
    public NotificationListReq(UserId tId, int iSrc, int iOnlyUnread, long lNextId) {
        this.tId = tId;
        this.iSrc = iSrc;
        this.iOnlyUnread = iOnlyUnread;
        this.lNextId = lNextId;
    }

    public NotificationListReq() {
    }

    public String className() {
        return "ZB.NotificationListReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.NotificationListReq";
    }
}
