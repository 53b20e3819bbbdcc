/*
 * Holds three strings, a nickname, an icon URL and a title URL at tags 0 to 2, and an integer user
 * type at tag 3, for JCE encoding. writeTo and readFrom use the same tags in the same order.
 * equals, hashCode and display cover all four fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MomUserInfo extends JceStruct implements Cloneable {
    /**
     * The strings default to empty rather than null, so a new instance writes all four tags. Only
     * a string explicitly set to null is skipped.
     */
    public String sNickname = "";
    public String sIconUrl = "";
    public String sTitleUrl = "";
    public int iUserType = 0;

    public MomUserInfo() {
    }

    public MomUserInfo(String nickname, String iconUrl, String titleUrl, int userType) {
        this.sNickname = nickname;
        this.sIconUrl = iconUrl;
        this.sTitleUrl = titleUrl;
        this.iUserType = userType;
    }

    public String className() {
        return "ZB.MomUserInfo";
    }

    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        // Null is returned only if the superclass clone throws, since the catch discards the
        // exception.
        return obj;
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.sNickname, "sNickname");
        jceDisplayer.display(this.sIconUrl, "sIconUrl");
        jceDisplayer.display(this.sTitleUrl, "sTitleUrl");
        jceDisplayer.display(this.iUserType, "iUserType");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class, so a subclass instance is never equal.
        if (obj == null || MomUserInfo.class != obj.getClass()) {
            return false;
        }
        MomUserInfo momUserInfo = (MomUserInfo) obj;
        return JceUtil.equals(this.sNickname, momUserInfo.sNickname) && JceUtil.equals(this.sIconUrl, momUserInfo.sIconUrl) && JceUtil.equals(this.sTitleUrl, momUserInfo.sTitleUrl) && JceUtil.equals(this.iUserType, momUserInfo.iUserType);
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.MomUserInfo";
    }

    public int hashCode() {
        // Combines the four JceUtil field hashes with Arrays.hashCode, over the same fields equals
        // compares, so equal objects give equal hashes.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sNickname), JceUtil.hashCode(this.sIconUrl), JceUtil.hashCode(this.sTitleUrl), JceUtil.hashCode(this.iUserType)});
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        // Strings are read optionally by tag, in the same order writeTo emits them.
        this.sNickname = jceInputStream.readString(0, false);
        this.sIconUrl = jceInputStream.readString(1, false);
        this.sTitleUrl = jceInputStream.readString(2, false);
        // The current iUserType is the fallback when tag 3 is absent, so a fresh instance keeps 0.
        this.iUserType = jceInputStream.read(this.iUserType, 3, false);
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        String nickname = this.sNickname;
        // Null strings are left out and their tag is omitted; iUserType below is always written.
        if (nickname != null) {
            jceOutputStream.write(nickname, 0);
        }
        String iconUrl = this.sIconUrl;
        if (iconUrl != null) {
            jceOutputStream.write(iconUrl, 1);
        }
        String titleUrl = this.sTitleUrl;
        if (titleUrl != null) {
            jceOutputStream.write(titleUrl, 2);
        }
        jceOutputStream.write(this.iUserType, 3);
    }
}
