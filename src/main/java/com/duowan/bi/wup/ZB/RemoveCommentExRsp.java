/*
 * Response with one message string under JCE tag 0, the same shape as RemoveChatSessionRsp. The
 * string defaults to empty, is written only when non-null, and is the only field that equals and
 * hashCode use.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RemoveCommentExRsp extends JceStruct implements Cloneable {

    public String sMsg = "";


    public RemoveCommentExRsp() {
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
        return "ZB.RemoveCommentExRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.RemoveCommentExRsp";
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
        } else if(!RemoveCommentExRsp.class.equals(o.getClass())) {
            // Only the exact class matches.
            return false;
        } else {
            RemoveCommentExRsp other = (RemoveCommentExRsp)o;
            return JceUtil.equals(this.sMsg, other.sMsg);
        }
    }

    public int hashCode() {
        // One element gives 31 plus the message's hash.
        int[] hashes = new int[]{JceUtil.hashCode(this.sMsg)};
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        // The tag is optional, and the decoded value overwrites sMsg directly.
        this.sMsg = stream.readString(0, false);
    }

    public void writeTo(JceOutputStream stream) {
        // A null message produces no output for this struct.
        if(null != this.sMsg) {
            stream.write(this.sMsg, 0);
        }

    }


    public RemoveCommentExRsp(String sMsg) {
        this.sMsg = sMsg;
    }

}
