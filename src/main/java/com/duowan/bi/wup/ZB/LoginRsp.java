/*
 * Encodes a login reply under JCE tags 0, 1 and 2: a UserProfile struct, an integer state and a
 * message string. writeTo leaves out the profile or the message when null and always writes the
 * state. readFrom reads the three tags back in the same order. A static UserProfile, made on the
 * first read, serves as the template for decoding tag 0.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class LoginRsp extends JceStruct implements Cloneable {
    public UserProfile tProfile = null;
    public int iState = 0;
    public String sMsg = "";

    public LoginRsp() {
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
        displayer.display(this.tProfile, "tProfile");
        displayer.display(this.iState, "iState");
        displayer.display(this.sMsg, "sMsg");
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(null == o) {
            return false;
        } else if(LoginRsp.class != o.getClass()) {
            return false;
        } else {
            LoginRsp other = (LoginRsp)o;
            // Equal only if the profile, state and message all compare equal through JceUtil.
            return !JceUtil.equals(this.tProfile, other.tProfile)?false:(!JceUtil.equals(this.iState, other.iState)?false:(!JceUtil.equals(this.sMsg, other.sMsg)?false:true));
        }
    }

    @Override
    public int hashCode() {
        int[] hashes = new int[]{JceUtil.hashCode(this.tProfile), JceUtil.hashCode(this.iState), JceUtil.hashCode(this.sMsg)};
        // Arrays.hashCode over three hashes gives 29791 + 961*h0 + 31*h1 + h2.
        return Arrays.hashCode(hashes);
    }

    static UserProfile cache_tProfile;

    @Override
    public void readFrom(JceInputStream stream) {
        if (cache_tProfile == null) {
            cache_tProfile = new UserProfile();
        }
        // The stream returns a general struct type, so the result is cast back to UserProfile.
        this.tProfile = (UserProfile)stream.read(cache_tProfile, 0, false);
        this.iState = stream.read(this.iState, 1, false);
        this.sMsg = stream.readString(2, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        if(null != this.tProfile) {
            stream.write(this.tProfile, 0);
        }

        // The state is written unconditionally, so tag 1 is in every encoded reply.
        stream.write(this.iState, 1);
        if(null != this.sMsg) {
            stream.write(this.sMsg, 2);
        }

    }

    public LoginRsp(UserProfile tProfile, int iState, String sMsg) {
        this.tProfile = tProfile;
        this.iState = iState;
        this.sMsg = sMsg;
    }

    public String className() {
        return "ZB.LoginRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.LoginRsp";
    }
}
