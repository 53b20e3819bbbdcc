/*
 * Carries a single message string for a logoff reply under JCE tag 0. writeTo skips the tag when
 * the string is null, and readFrom reads tag 0 back as a string. equals, hashCode and display all
 * depend on that one field.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class LogoffRsp extends JceStruct implements Cloneable {
    public String sMsg = "";

    public LogoffRsp() {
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
        } else if(LogoffRsp.class != o.getClass()) {
            return false;
        } else {
            LogoffRsp other = (LogoffRsp)o;
            // Equal exactly when the two messages compare equal through JceUtil.
            return !JceUtil.equals(this.sMsg, other.sMsg)?false:true;
        }
    }

    @Override
    public int hashCode() {
        int[] hashes = new int[]{JceUtil.hashCode(this.sMsg)};
        // For one element, Arrays.hashCode gives 31 + h, where h is the message hash.
        return Arrays.hashCode(hashes);
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.sMsg = stream.readString(0, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        // A null message produces no output, since it is the only field.
        if(this.sMsg != null) {
            stream.write(this.sMsg, 0);
        }

    }

    public LogoffRsp(String sMsg) {
        this.sMsg = sMsg;
    }

    public String className() {
        return "ZB.LogoffRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.LogoffRsp";
    }
}
