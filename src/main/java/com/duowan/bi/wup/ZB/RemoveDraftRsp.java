/*
 * Holds the reply to a draft-removal call as one optional text field, sMsg, carried at JCE tag 0.
 * writeTo and readFrom must agree on that tag with the peer, while equals, hashCode and display
 * all work on this same single field.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RemoveDraftRsp extends JceStruct implements Cloneable {

    /**
     * Defaults to empty; a null value is allowed, but writeTo then leaves tag 0 out entirely.
     */
    public String sMsg = "";

    public Object clone() {
        try {
            return (RemoveDraftRsp) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void display(StringBuilder sb, int i) {
        new JceDisplayer(sb, i).display(this.sMsg, "sMsg");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || RemoveDraftRsp.class != obj.getClass()) {
            return false;
        }
        return JceUtil.equals(this.sMsg, ((RemoveDraftRsp) obj).sMsg);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg)});
    }

    public void readFrom(JceInputStream jceInputStream) {
        // The field is not required, so a stream with no tag 0 raises no error here.
        this.sMsg = jceInputStream.readString(0, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.sMsg != null) {
            jceOutputStream.write(this.sMsg, 0);
        }
    }

    public RemoveDraftRsp(String sMsg) {
        this.sMsg = sMsg;
    }

    public RemoveDraftRsp() {
    }

    public String className() {
        return "ZB.RemoveDraftRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.RemoveDraftRsp";
    }
}
