/*
 * Carries one message string for an SMS reply through JCE tag 0: writeTo emits it only when not
 * null, and readFrom reads it back as a string. equals, hashCode and display all rest on that
 * single field.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MobileSMSRsp extends JceStruct implements Cloneable {
    public String sMsg = "";

    public MobileSMSRsp() {
    }

    @Override
    public Object clone() {
        Object copy = null;

        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return copy;
    }

    @Override
    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.sMsg, "sMsg");
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(null == o) {
            return false;
        } else if(MobileSMSRsp.class != o.getClass()) {
            return false;
        } else {
            MobileSMSRsp other = (MobileSMSRsp)o;
            // Equal exactly when both messages are equal under JceUtil.
            return !JceUtil.equals(this.sMsg, other.sMsg)?false:true;
        }
    }

    @Override
    public int hashCode() {
        int[] hashes = new int[]{JceUtil.hashCode(this.sMsg)};
        // With one field the hash is 31 + h, where h is the message hash.
        return Arrays.hashCode(hashes);
    }

    @Override
    public void readFrom(JceInputStream stream) {
        // Tag 0 is read as optional, so a missing tag does not throw here.
        this.sMsg = stream.readString(0, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        // There is no other field, so a null message leaves the output empty.
        if(this.sMsg != null) {
            stream.write(this.sMsg, 0);
        }

    }

    public MobileSMSRsp(String sMsg) {
        this.sMsg = sMsg;
    }

    public String className() {
        return "ZB.MobileSMSRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.MobileSMSRsp";
    }
}
