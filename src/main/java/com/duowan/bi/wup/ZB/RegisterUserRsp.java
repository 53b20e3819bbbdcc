/*
 * Holds a user profile, a long return code and a message string as JCE tags 0, 1 and 2. readFrom
 * decodes the profile through a static prototype created on first read and shared by all
 * instances, then reads the code and the message. writeTo emits the profile and message only when
 * they are non-null, and the code always.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RegisterUserRsp extends JceStruct implements Cloneable {
    /**
     * Prototype only: it tells the stream which struct type tag 0 holds.
     */
    static UserProfile cache_tProfile = null;
    public UserProfile tProfile = null;
    public long lRetCode = 0;
    public String sMsg = "";

    public RegisterUserRsp() {
    }

    public RegisterUserRsp(UserProfile tProfile, long lRetCode, String sMsg) {
        this.tProfile = tProfile;
        this.lRetCode = lRetCode;
        this.sMsg = sMsg;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || RegisterUserRsp.class != obj.getClass()) {
            return false;
        }
        RegisterUserRsp registerUserRsp = (RegisterUserRsp) obj;
        return JceUtil.equals(this.tProfile, registerUserRsp.tProfile) && JceUtil.equals(this.lRetCode, registerUserRsp.lRetCode) && JceUtil.equals(this.sMsg, registerUserRsp.sMsg);
    }

    public int hashCode() {
        // The three field hashes h0, h1 and h2 combine as 31*(31*(31+h0)+h1)+h2, so their order
        // matters.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tProfile), JceUtil.hashCode(this.lRetCode), JceUtil.hashCode(this.sMsg)});
    }

    public Object clone() {
        try {
            // The copy shares tProfile with the original.
            return (RegisterUserRsp) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.tProfile, "tProfile");
        jceDisplayer.display(this.lRetCode, "lRetCode");
        jceDisplayer.display(this.sMsg, "sMsg");
    }

    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tProfile == null) {
            cache_tProfile = new UserProfile();
        }
        this.tProfile = (UserProfile) jceInputStream.read(cache_tProfile, 0, false);
        // The current lRetCode is the fallback, so a missing tag 1 leaves the field at its prior
        // value.
        this.lRetCode = jceInputStream.read(this.lRetCode, 1, false);
        this.sMsg = jceInputStream.readString(2, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.tProfile != null) {
            jceOutputStream.write(this.tProfile, 0);
        }
        // Written unconditionally, including when it is 0, since a long cannot be null.
        jceOutputStream.write(this.lRetCode, 1);
        if (this.sMsg != null) {
            jceOutputStream.write(this.sMsg, 2);
        }
    }

    public String className() {
        return "ZB.RegisterUserRsp";
    }

    public String fullClassName() {
        return RegisterUserRsp.class.getCanonicalName();
    }
}
