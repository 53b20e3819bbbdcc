/*
 * Serializable record of one favor entry, holding a user id plus nickname, icon and title URL
 * strings and written and read as JCE tags 0 to 3. writeTo and readFrom must use the same tag
 * numbers, and equals and hashCode use the same four fields so that equal records hash alike.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class Favor extends JceStruct implements Cloneable {
    public String sIcon = "";
    public String sNickname = "";
    public String sTitleUrl = "";
    public long lUid = 0;

    public Favor() {
    }

    public Favor(long lUid2, String sNickname2, String sIcon2, String sTitleUrl2) {
        this.lUid = lUid2;
        this.sNickname = sNickname2;
        this.sIcon = sIcon2;
        this.sTitleUrl = sTitleUrl2;
    }

    /**
     * lUid is always written, but each string is written only when non-null, so a null field omits
     * its tag entirely.
     */
    public void writeTo(JceOutputStream stream) {
        stream.write(this.lUid, 0);
        if (this.sNickname != null) {
            stream.write(this.sNickname, 1);
        }

        if (this.sIcon != null) {
            stream.write(this.sIcon, 2);
        }

        if (this.sTitleUrl != null) {
            stream.write(this.sTitleUrl, 3);
        }

    }

    /**
     * Every tag is read with the required flag false, and the long read is passed the current lUid
     * as its starting value.
     */
    public void readFrom(JceInputStream stream) {
        this.lUid = stream.read(this.lUid, 0, false);
        this.sNickname = stream.readString(1, false);
        this.sIcon = stream.readString(2, false);
        this.sTitleUrl = stream.readString(3, false);
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.lUid, "lUid");
        displayer.display(this.sNickname, "sNickname");
        displayer.display(this.sIcon, "sIcon");
        displayer.display(this.sTitleUrl, "sTitleUrl");
    }

    /**
     * It relies on super.clone for the copy and returns null only if CloneNotSupportedException is
     * thrown.
     */
    public Object clone() {
        Object copy = null;

        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return copy;
        }
    }

    /**
     * It requires the exact class, so a subclass instance never equals a Favor, then compares
     * lUid, sNickname, sIcon and sTitleUrl in that order and stops at the first mismatch.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (Favor.class != other.getClass()) {
            return false;
        } else {
            Favor favor = (Favor)other;
            return !JceUtil.equals(this.lUid, favor.lUid)?false:(!JceUtil.equals(this.sNickname, favor.sNickname)?false:(!JceUtil.equals(this.sIcon, favor.sIcon)?false:JceUtil.equals(this.sTitleUrl, favor.sTitleUrl)));
        }
    }

    public int hashCode() {
        int[] hashes = new int[]{JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.sNickname), JceUtil.hashCode(this.sIcon), JceUtil.hashCode(this.sTitleUrl)};
        return Arrays.hashCode(hashes);
    }

    public String className() {
        return "ZB.Favor";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.Favor";
    }
}
