/*
 * Wraps a single UserId for a logoff request and carries it under JCE tag 0. writeTo omits the tag
 * when the id is null, so the encoded form can be empty. readFrom reads tag 0 using a shared
 * cached UserId as the type template.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class LogoffReq extends JceStruct implements Cloneable {
    public UserId tId = null;

    public LogoffReq() {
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
        displayer.display(this.tId, "tId");
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(null == o) {
            return false;
        } else if(LogoffReq.class != o.getClass()) {
            return false;
        } else {
            LogoffReq other = (LogoffReq)o;
            // Equality rests on tId alone, compared through JceUtil.
            return !JceUtil.equals(this.tId, other.tId)?false:true;
        }
    }

    @Override
    public int hashCode() {
        int[] hashes = new int[]{JceUtil.hashCode(this.tId)};
        // A one-element array hashes to 31 + h, where h is the id's hash.
        return Arrays.hashCode(hashes);
    }

    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream stream) {
        // The template is built once, on the first decode of any LogoffReq, and shared after that.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId)stream.read(cache_tId, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        if(null != this.tId) {
            stream.write(this.tId, 0);
        }

    }

    /**
     * Keeps the given reference; a null id means writeTo emits nothing.
     */
    public LogoffReq(UserId tId) {
        this.tId = tId;
    }

    public String className() {
        return "ZB.LogoffReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.LogoffReq";
    }
}
