/*
 * Carries a user id struct and a phone number string under JCE tags 0 and 1. writeTo writes each
 * field only when it is not null. readFrom reads the two tags in the same order, decoding tag 0
 * through a static UserId template built on first use. equals, hashCode and display cover both
 * fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MobileSMSReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public String sPhone = "";

    public MobileSMSReq() {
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
        displayer.display(this.sPhone, "sPhone");
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(null == o) {
            return false;
        } else if(MobileSMSReq.class != o.getClass()) {
            return false;
        } else {
            MobileSMSReq other = (MobileSMSReq)o;
            // True only when both the user id and the phone number match.
            return !JceUtil.equals(this.tId, other.tId)?false:(!JceUtil.equals(this.sPhone, other.sPhone)?false:true);
        }
    }

    @Override
    public int hashCode() {
        int[] hashes = new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.sPhone)};
        // Two hashes h0 and h1 combine to 961 + 31*h0 + h1.
        return Arrays.hashCode(hashes);
    }

    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream stream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // The read result is cast back to UserId because the stream returns a general struct type.
        this.tId = (UserId)stream.read(cache_tId, 0, false);
        this.sPhone = stream.readString(1, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        if(null != this.tId) {
            stream.write(this.tId, 0);
        }

        // Both fields are objects, so with both null the encoded request carries no tags.
        if(this.sPhone != null) {
            stream.write(this.sPhone, 1);
        }

    }

    public MobileSMSReq(UserId tId, String sPhone) {
        this.tId = tId;
        this.sPhone = sPhone;
    }

    public String className() {
        return "ZB.MobileSMSReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.MobileSMSReq";
    }
}
