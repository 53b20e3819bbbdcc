/*
 * Carries a status message, a state code, a level, and a title with its URL through the JCE tagged
 * format, using tags 0 to 4 in field order. readFrom and writeTo must use the same tag for each
 * field. Null strings are left out of the output, while both ints are always written. equals,
 * hashCode and display cover all five fields in that order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class LevelTaskRsp extends JceStruct implements Cloneable {
    public String sMsg = "";
    public int iState = 0;
    public int iLevel = 0;
    public String sTitle = "";
    public String sTitleUrl = "";

    public LevelTaskRsp() {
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
        displayer.display(this.sMsg, "sMsg");
        displayer.display(this.iState, "iState");
        displayer.display(this.iLevel, "iLevel");
        displayer.display(this.sTitle, "sTitle");
        displayer.display(this.sTitleUrl, "sTitleUrl");
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(null == o) {
            return false;
        } else if(LevelTaskRsp.class != o.getClass()) {
            return false;
        } else {
            LevelTaskRsp other = (LevelTaskRsp)o;
            // Compares the fields in tag order and returns false at the first mismatch, so the
            // result is true only if all five agree.
            return !JceUtil.equals(this.sMsg, other.sMsg)?false:(!JceUtil.equals(this.iState, other.iState)?false:(!JceUtil.equals(this.iLevel, other.iLevel)?false:(!JceUtil.equals(this.sTitle, other.sTitle)?false:(!JceUtil.equals(this.sTitleUrl, other.sTitleUrl)?false:true))));
        }
    }

    @Override
    public int hashCode() {
        int[] hashes = new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.iState), JceUtil.hashCode(this.iLevel), JceUtil.hashCode(this.sTitle), JceUtil.hashCode(this.sTitleUrl)};
        // Arrays.hashCode combines the field hashes as 31*r + h, starting from r = 1, so the order
        // of the array entries matters.
        return Arrays.hashCode(hashes);
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.sMsg = stream.readString(0, false);
        // Each int read passes the current value as the fallback, so a missing tag 1 or 2 keeps
        // that value.
        this.iState = stream.read(this.iState, 1, false);
        this.iLevel = stream.read(this.iLevel, 2, false);
        this.sTitle = stream.readString(3, false);
        this.sTitleUrl = stream.readString(4, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        if(this.sMsg != null) {
            stream.write(this.sMsg, 0);
        }

        // iState and iLevel have no null case, so tags 1 and 2 are present in every encoded
        // message.
        stream.write(this.iState, 1);
        stream.write(this.iLevel, 2);
        if(this.sTitle != null) {
            stream.write(this.sTitle, 3);
        }

        if(this.sTitleUrl != null) {
            stream.write(this.sTitleUrl, 4);
        }

    }

    /**
     * Stores the given references as they are; a null string is allowed and simply leaves its tag
     * out on write.
     */
    public LevelTaskRsp(String sMsg, int iState, int iLevel, String sTitle, String sTitleUrl) {
        this.sMsg = sMsg;
        this.iState = iState;
        this.iLevel = iLevel;
        this.sTitle = sTitle;
        this.sTitleUrl = sTitleUrl;
    }

    public String className() {
        return "ZB.LevelTaskRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.LevelTaskRsp";
    }
}
