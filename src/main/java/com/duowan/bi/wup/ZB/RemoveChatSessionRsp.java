/*
 * Response carrying a single message string under JCE tag 0. sMsg starts as an empty string, is
 * written only when non-null, and is the only field that equals and hashCode look at.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RemoveChatSessionRsp extends JceStruct implements Cloneable {

    public String sMsg = "";


    public RemoveChatSessionRsp() {
    }


    /**
     * Returns null if super.clone throws CloneNotSupportedException.
     */
    public Object clone() {
        Object result = null;
        try {
            result = super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return result;
    }

    public String className() {
        return "ZB.RemoveChatSessionRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.RemoveChatSessionRsp";
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.sMsg, "sMsg");
    }

    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(null == o) {
            return false;
        } else if(!RemoveChatSessionRsp.class.equals(o.getClass())) {
            return false;
        } else {
            RemoveChatSessionRsp other = (RemoveChatSessionRsp)o;
            return JceUtil.equals(this.sMsg, other.sMsg);
        }
    }

    public int hashCode() {
        // Arrays.hashCode over one element gives 31 plus the string's hash from JceUtil.
        int[] hashes = new int[]{JceUtil.hashCode(this.sMsg)};
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        // The tag is optional, so a missing message does not fail the decode. The result replaces
        // sMsg outright and does not fall back to its old value.
        this.sMsg = stream.readString(0, false);
    }

    public void writeTo(JceOutputStream stream) {
        // Setting sMsg to null through the constructor makes writeTo emit nothing at all.
        if(null != this.sMsg) {
            stream.write(this.sMsg, 0);
        }

    }


    public RemoveChatSessionRsp(String sMsg) {
        this.sMsg = sMsg;
    }

}
