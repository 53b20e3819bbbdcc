/*
 * Packs a login request into JCE tags 0 to 3 and reads it back: a user id struct, a channel id, a
 * user id string and an integer login type. writeTo skips any null object field, so its tag is
 * absent, and always writes the login type. readFrom fills the fields from the same tags, using a
 * shared cached UserId as the template for tag 0. equals, hashCode and display each cover the four
 * fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class LoginReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public String sChannelId = "";
    public String sUserId = "";
    public int iLoginType = 0;

    public LoginReq() {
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
        displayer.display(this.sChannelId, "sChannelId");
        displayer.display(this.sUserId, "sUserId");
        displayer.display(this.iLoginType, "iLoginType");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (null == o) {
            return false;
        } else if (LoginReq.class != o.getClass()) {
            return false;
        } else {
            LoginReq other = (LoginReq)o;
            // All four fields must match; they are checked in tag order, with false returned at
            // the first difference.
            return !JceUtil.equals(this.tId, other.tId) ? false : (!JceUtil.equals(this.sChannelId, other.sChannelId) ? false : (!JceUtil.equals(this.sUserId, other.sUserId) ? false : (!JceUtil.equals(this.iLoginType, other.iLoginType) ? false : true)));
        }
    }

    @Override
    public int hashCode() {
        int[] hashes = new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.sChannelId), JceUtil.hashCode(this.sUserId), JceUtil.hashCode(this.iLoginType)};
        return Arrays.hashCode(hashes);
    }

    /**
     * Created lazily by the first readFrom of any LoginReq, then reused by every later read as the
     * tag-0 template.
     */
    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream stream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId)stream.read(cache_tId, 0, false);
        this.sChannelId = stream.readString(1, false);
        this.sUserId = stream.readString(2, false);
        // Passing iLoginType as the fallback means a message without tag 3 keeps the current
        // value.
        this.iLoginType = stream.read(this.iLoginType, 3, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        if (null != this.tId) {
            stream.write(this.tId, 0);
        }

        if (null != this.sChannelId) {
            stream.write(this.sChannelId, 1);
        }

        if (null != this.sUserId) {
            stream.write(this.sUserId, 2);
        }

        // The int has no null check, so tag 3 appears in every encoded request.
        stream.write(this.iLoginType, 3);
    }

    public LoginReq(UserId tId, String sChannelId, String sUserId, int iLoginType) {
        this.tId = tId;
        this.sChannelId = sChannelId;
        this.sUserId = sUserId;
        this.iLoginType = iLoginType;
    }

    public String className() {
        return "ZB.LoginReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.LoginReq";
    }
}
