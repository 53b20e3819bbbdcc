/*
 * Carries a user id and an integer task type through the JCE tagged binary format. writeTo puts
 * the id under tag 0, skipped when null, and the type under tag 1, and readFrom reads those same
 * tags back, so the two methods must keep matching tag numbers. equals, hashCode and display each
 * cover both fields in that order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class LevelTaskReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public int iTaskType = 0;

    public LevelTaskReq() {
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
        displayer.display(this.iTaskType, "iTaskType");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (null == o) {
            return false;
        } else if (LevelTaskReq.class != o.getClass()) {
            return false;
        } else {
            LevelTaskReq other = (LevelTaskReq)o;
            // True only when both fields match; the nested conditionals amount to a plain AND of
            // the two comparisons.
            return !JceUtil.equals(this.tId, other.tId)?false:(!JceUtil.equals(this.iTaskType, other.iTaskType)?false:true);
        }
    }

    @Override
    public int hashCode() {
        int[] hashes = new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iTaskType)};
        // Arrays.hashCode gives 961 + 31*h0 + h1 for the two field hashes h0 and h1.
        return Arrays.hashCode(hashes);
    }

    /**
     * Shared across all instances: built on the first readFrom and then reused as the type
     * template for tag 0.
     */
    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream stream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId)stream.read(cache_tId, 0, false);
        // The current value is passed as the fallback, so input without tag 1 leaves iTaskType as
        // it was, which is 0 on a fresh object.
        this.iTaskType = stream.read(this.iTaskType, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        if(null != this.tId) {
            stream.write(this.tId, 0);
        }

        stream.write(this.iTaskType, 1);
    }

    public LevelTaskReq(UserId tId, int iTaskType) {
        this.tId = tId;
        this.iTaskType = iTaskType;
    }

    public String className() {
        return "ZB.LevelTaskReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.LevelTaskReq";
    }
}
