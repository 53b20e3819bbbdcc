/*
 * Wraps a list of Notification records and a long lNextId for JCE transfer, with the list on tag 0
 * and lNextId on tag 1. A static template list tells the decoder that the list elements are
 * Notification structs. equals, hashCode and display all cover both fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class NotificationListRsp extends JceStruct implements Cloneable {
    // Template list whose element type tells the decoder how to read vNotification
    static ArrayList<Notification> cache_vNotification;
    public long lNextId = 0;
    public ArrayList<Notification> vNotification = null;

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
        jd.display(this.vNotification, "vNotification");
        jd.display(this.lNextId, "lNextId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || NotificationListRsp.class != o.getClass()) {
            return false;
        }
        NotificationListRsp other = (NotificationListRsp) o;
        if (JceUtil.equals(this.vNotification, other.vNotification) && JceUtil.equals(this.lNextId, other.lNextId)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.vNotification), JceUtil.hashCode(this.lNextId)});
    }

    public void readFrom(JceInputStream _is) {
        // The template list is built once and reused by every instance. The one empty Notification
        // in it is a type prototype, not data.
        if (cache_vNotification == null) {
            cache_vNotification = new ArrayList<>();
            cache_vNotification.add(new Notification());
        }
        this.vNotification = (ArrayList) _is.read(cache_vNotification, 0, false);
        // If tag 1 is absent, lNextId keeps its prior value, which is 0 for a fresh object.
        this.lNextId = _is.read(this.lNextId, 1, false);
    }

    public void writeTo(JceOutputStream _os) {
        // A null list writes nothing for tag 0. An empty list is still passed to the stream for
        // tag 0, so an empty list and a null list encode differently.
        if (this.vNotification != null) {
            _os.write(this.vNotification, 0);
        }
        _os.write(this.lNextId, 1);
    }

    public NotificationListRsp(ArrayList<Notification> vNotification, long lNextId) {
        this.vNotification = vNotification;
        this.lNextId = lNextId;
    }

    public NotificationListRsp() {
    }

    public String className() {
        return "ZB.NotificationListRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.NotificationListRsp";
    }
}
