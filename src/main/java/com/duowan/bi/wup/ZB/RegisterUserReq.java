/*
 * Bundles four strings and an integer login type into a JCE struct on tags 0 to 4. Every field is
 * a string or an int, so unlike the structs with nested members it needs no static prototypes.
 * readFrom reads each tag directly in order, and writeTo writes the strings only when non-null and
 * the int always. equals, hashCode and display cover all five fields in the same order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RegisterUserReq extends JceStruct implements Cloneable {
    public String sVersion = "";
    public String sAccessToken = "";
    public String sOpenId = "";
    public String sQQJson = "";
    public int iLoginType = 0;

    public RegisterUserReq() {
    }

    public RegisterUserReq(String sVersion, String sAccessToken, String sOpenId, String sQQJson, int iLoginType) {
        this.sVersion = sVersion;
        this.sAccessToken = sAccessToken;
        this.sOpenId = sOpenId;
        this.sQQJson = sQQJson;
        this.iLoginType = iLoginType;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || RegisterUserReq.class != obj.getClass()) {
            return false;
        }
        RegisterUserReq registerUserReq = (RegisterUserReq) obj;
        // Each field is compared through JceUtil, and the chain stops at the first mismatch. The
        // exact class check above keeps subclass instances unequal.
        return JceUtil.equals(this.sVersion, registerUserReq.sVersion) && JceUtil.equals(this.sAccessToken, registerUserReq.sAccessToken) && JceUtil.equals(this.sOpenId, registerUserReq.sOpenId) && JceUtil.equals(this.sQQJson, registerUserReq.sQQJson) && JceUtil.equals(this.iLoginType, registerUserReq.iLoginType);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sVersion), JceUtil.hashCode(this.sAccessToken), JceUtil.hashCode(this.sOpenId), JceUtil.hashCode(this.sQQJson), JceUtil.hashCode(this.iLoginType)});
    }

    public Object clone() {
        try {
            // Object.clone does not throw here because the class implements Cloneable. Strings are
            // immutable and the int is primitive, so the shallow copy is fully independent.
            return (RegisterUserReq) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.sVersion, "sVersion");
        // The token text is written into the output as is.
        jceDisplayer.display(this.sAccessToken, "sAccessToken");
        jceDisplayer.display(this.sOpenId, "sOpenId");
        jceDisplayer.display(this.sQQJson, "sQQJson");
        jceDisplayer.display(this.iLoginType, "iLoginType");
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.sVersion = jceInputStream.readString(0, false);
        this.sAccessToken = jceInputStream.readString(1, false);
        this.sOpenId = jceInputStream.readString(2, false);
        this.sQQJson = jceInputStream.readString(3, false);
        // Passing the current iLoginType as the fallback keeps its value, which is 0 for a new
        // object, when tag 4 is absent.
        this.iLoginType = jceInputStream.read(this.iLoginType, 4, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.sVersion != null) {
            jceOutputStream.write(this.sVersion, 0);
        }
        if (this.sAccessToken != null) {
            jceOutputStream.write(this.sAccessToken, 1);
        }
        if (this.sOpenId != null) {
            jceOutputStream.write(this.sOpenId, 2);
        }
        if (this.sQQJson != null) {
            jceOutputStream.write(this.sQQJson, 3);
        }
        // The int goes out even when it is 0, so tag 4 is always present in the encoding.
        jceOutputStream.write(this.iLoginType, 4);
    }

    public String className() {
        return "ZB.RegisterUserReq";
    }

    public String fullClassName() {
        return RegisterUserReq.class.getCanonicalName();
    }
}
