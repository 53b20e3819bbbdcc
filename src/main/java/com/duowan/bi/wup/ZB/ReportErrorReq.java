/*
 * Reports an error event for a user: tId at JCE tag 0, the event type iEventType at tag 1 and a
 * message sMsg at tag 2. readFrom builds the static UserId template on first use and reads the
 * three optional tags. writeTo writes them back, skipping a null tId or sMsg. equals, hashCode and
 * display cover the same three fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportErrorReq extends JceStruct implements Cloneable {

    /**
     * Static template for reading tag 0, shared by all instances and created only when first
     * needed.
     */
    static UserId cache_tId;
    public String sMsg = "";
    public UserId tId = null;
    public int iEventType = 0;

    public Object clone() {
        try {
            return (ReportErrorReq) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.iEventType, "iEventType");
        jceDisplayer.display(this.sMsg, "sMsg");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ReportErrorReq.class != obj.getClass()) {
            return false;
        }
        ReportErrorReq reportErrorReq = (ReportErrorReq) obj;
        if (JceUtil.equals(this.tId, reportErrorReq.tId) && JceUtil.equals(this.iEventType, reportErrorReq.iEventType) && JceUtil.equals(this.sMsg, reportErrorReq.sMsg)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iEventType), JceUtil.hashCode(this.sMsg)});
    }

    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        // Falls back to the current iEventType when tag 1 is absent.
        this.iEventType = jceInputStream.read(this.iEventType, 1, false);
        this.sMsg = jceInputStream.readString(2, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.tId != null) {
            jceOutputStream.write(this.tId, 0);
        }
        // The event type is always written, even when it is 0, so the peer always sees tag 1; only
        // tags 0 and 2 can be missing.
        jceOutputStream.write(this.iEventType, 1);
        if (this.sMsg != null) {
            jceOutputStream.write(this.sMsg, 2);
        }
    }

    public ReportErrorReq(UserId tId, int iEventType, String sMsg) {
        this.tId = tId;
        this.iEventType = iEventType;
        this.sMsg = sMsg;
    }

    public ReportErrorReq() {
    }

    public String className() {
        return "ZB.ReportErrorReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ReportErrorReq";
    }
}
