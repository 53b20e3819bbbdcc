/*
 * Carries a long lDraftId and four strings, sBiId, sTitle, sDesc and sBiName, as JCE tags 0 to 4
 * in that order. writeTo always emits tag 0 and emits each string tag only when that string is
 * non-null, and readFrom reads the same tags back. equals and hashCode cover all five fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class NotifyDraftSelectedReq extends JceStruct implements Cloneable {
    public long lDraftId = 0;
    /**
     * Strings default to empty, not null, so a freshly constructed request encodes all five tags.
     */
    public String sBiId = "";
    public String sTitle = "";
    public String sDesc = "";
    public String sBiName = "";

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
        jd.display(this.lDraftId, "lDraftId");
        jd.display(this.sBiId, "sBiId");
        jd.display(this.sTitle, "sTitle");
        jd.display(this.sDesc, "sDesc");
        jd.display(this.sBiName, "sBiName");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || NotifyDraftSelectedReq.class != o.getClass()) {
            return false;
        }
        NotifyDraftSelectedReq other = (NotifyDraftSelectedReq) o;
        // Fields are compared with JceUtil.equals in tag order, after an exact class match has
        // been confirmed.
        if (JceUtil.equals(this.lDraftId, other.lDraftId) && JceUtil.equals(this.sBiId, other.sBiId) && JceUtil.equals(this.sTitle, other.sTitle) && JceUtil.equals(this.sDesc, other.sDesc) && JceUtil.equals(this.sBiName, other.sBiName)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.lDraftId), JceUtil.hashCode(this.sBiId), JceUtil.hashCode(this.sTitle), JceUtil.hashCode(this.sDesc), JceUtil.hashCode(this.sBiName)});
    }

    public void readFrom(JceInputStream _is) {
        // Tag 0 falls back to the current lDraftId when it is missing. The string tags have no
        // fallback argument, so each string field takes whatever readString returns.
        this.lDraftId = _is.read(this.lDraftId, 0, false);
        this.sBiId = _is.readString(1, false);
        this.sTitle = _is.readString(2, false);
        this.sDesc = _is.readString(3, false);
        this.sBiName = _is.readString(4, false);
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.lDraftId, 0);
        // For example, a request built with sDesc set to null encodes tags 0, 1, 2 and 4, skipping
        // 3.
        if (this.sBiId != null) {
            _os.write(this.sBiId, 1);
        }
        if (this.sTitle != null) {
            _os.write(this.sTitle, 2);
        }
        if (this.sDesc != null) {
            _os.write(this.sDesc, 3);
        }
        if (this.sBiName != null) {
            _os.write(this.sBiName, 4);
        }
    }

    /**
     * Arguments are stored without checks, and passing null for a string makes writeTo omit that
     * string's tag.
     */
    public NotifyDraftSelectedReq(long lDraftId, String sBiId, String sTitle, String sDesc, String sBiName) {
        this.lDraftId = lDraftId;
        this.sBiId = sBiId;
        this.sTitle = sTitle;
        this.sDesc = sDesc;
        this.sBiName = sBiName;
    }

    public NotifyDraftSelectedReq() {
    }

    public String className() {
        return "ZB.NotifyDraftSelectedReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.NotifyDraftSelectedReq";
    }
}
