/*
 * Describes a draft's author: nickname, icon and title URL strings, an int gender code and a like
 * count, written as JCE tags 0 to 4. It has no nested structs, so readFrom needs no templates and
 * reads each tag straight into its field, and writeTo mirrors that order. Draft embeds it at tag
 * 9.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class DraftAuthorInfo extends JceStruct implements Cloneable {
    static int cache_eGender;
    public String sNickname = "";
    public String sIcon = "";
    /**
     * Holds the int value of an EGender constant rather than the enum itself. readFrom and writeTo
     * therefore treat it as a plain int, and readFrom assigns whatever number it reads.
     */
    public int eGender = EGender.EG_MALE.value();
    public int iLikeNum = 0;
    public String sTitleUrl = "";

    public DraftAuthorInfo() {
    }

    public Object clone() {
        JceStruct jceStruct;
        try {
            jceStruct = (JceStruct) super.clone();
        } catch (CloneNotSupportedException e) {
            jceStruct = null;
        }
        return jceStruct;
    }

    public void display(StringBuilder stringBuilder, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, i);
        jceDisplayer.display(this.sNickname, "sNickname");
        jceDisplayer.display(this.sIcon, "sIcon");
        jceDisplayer.display(this.eGender, "eGender");
        jceDisplayer.display(this.iLikeNum, "iLikeNum");
        jceDisplayer.display(this.sTitleUrl, "sTitleUrl");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && DraftAuthorInfo.class == obj.getClass()) {
            DraftAuthorInfo draftAuthorInfo = (DraftAuthorInfo) obj;
            return JceUtil.equals(this.sNickname, draftAuthorInfo.sNickname) && JceUtil.equals(this.sIcon, draftAuthorInfo.sIcon) && JceUtil.equals(this.eGender, draftAuthorInfo.eGender) && JceUtil.equals(this.iLikeNum, draftAuthorInfo.iLikeNum) && JceUtil.equals(this.sTitleUrl, draftAuthorInfo.sTitleUrl);
        } else {
            return false;
        }
    }

    public int hashCode() {
        // With five field hashes the result is 31^5 = 28629151 plus each hash weighted by a
        // falling power of 31, starting with 31^4 = 923521 for sNickname. Overflow wraps silently.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sNickname), JceUtil.hashCode(this.sIcon), JceUtil.hashCode(this.eGender), JceUtil.hashCode(this.iLikeNum), JceUtil.hashCode(this.sTitleUrl)});
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.sNickname = jceInputStream.readString(0, false);
        this.sIcon = jceInputStream.readString(1, false);
        // If tag 2 is absent, the current value stays in place; on a freshly built object that is
        // EG_MALE's number.
        this.eGender = jceInputStream.read(this.eGender, 2, false);
        this.iLikeNum = jceInputStream.read(this.iLikeNum, 3, false);
        this.sTitleUrl = jceInputStream.readString(4, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // Null strings are omitted from the output, while eGender and iLikeNum are always written.
        if (this.sNickname != null) {
            jceOutputStream.write(this.sNickname, 0);
        }
        if (this.sIcon != null) {
            jceOutputStream.write(this.sIcon, 1);
        }
        jceOutputStream.write(this.eGender, 2);
        jceOutputStream.write(this.iLikeNum, 3);
        if (this.sTitleUrl != null) {
            jceOutputStream.write(this.sTitleUrl, 4);
        }
    }

    /**
     * Takes eGender as a raw int, so nothing here ties it to an EGender constant.
     */
    public DraftAuthorInfo(String sNickname, String sIcon, int eGender, int iLikeNum, String sTitleUrl) {
        this.sNickname = sNickname;
        this.sIcon = sIcon;
        this.eGender = eGender;
        this.iLikeNum = iLikeNum;
        this.sTitleUrl = sTitleUrl;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.DraftAuthorInfo";
    }

    public String className() {
        return "ZB.DraftAuthorInfo";
    }
}
