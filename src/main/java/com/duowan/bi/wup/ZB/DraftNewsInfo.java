/*
 * Holds a flat record of a string sTitle, four ints iShareNum, iType, iDuration and iFlag, and a
 * string sAlbum, serialized over JCE under tags 0 to 5. With no nested structs, readFrom reads
 * each tag straight into its field and writeTo emits the same tags. equals, hashCode and display
 * cover all six fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class DraftNewsInfo extends JceStruct implements Cloneable {
    /**
     * Strings default to empty rather than null, so a fresh instance writes every tag.
     */
    public String sTitle = "";

    public int iShareNum = 0;

    public int iType = 0;

    public int iDuration = 0;

    public int iFlag = 0;

    public String sAlbum = "";

    public DraftNewsInfo() {
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // All fields are primitives or immutable strings, so this shallow copy shares no
            // mutable state with the original.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            // ignore
        }
        return o;
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer jd = new JceDisplayer(sb, level);
        jd.display(this.sTitle, "sTitle");
        jd.display(this.iShareNum, "iShareNum");
        jd.display(this.iType, "iType");
        jd.display(this.iDuration, "iDuration");
        jd.display(this.iFlag, "iFlag");
        jd.display(this.sAlbum, "sAlbum");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o) {
            return false;
        }
        Class c = o.getClass();
        if (c != DraftNewsInfo.class) {
            return false;
        }
        DraftNewsInfo that = (DraftNewsInfo) o;
        // A difference in any one of the six fields makes the records unequal; the && chain stops
        // at the first mismatch, starting with sTitle.
        return (((((JceUtil.equals(this.sTitle, that.sTitle) && (JceUtil.equals(this.iShareNum, that.iShareNum)))
                && (JceUtil.equals(this.iType, that.iType)))
                && (JceUtil.equals(this.iDuration, that.iDuration)))
                && (JceUtil.equals(this.iFlag, that.iFlag)))
                && (JceUtil.equals(this.sAlbum, that.sAlbum)))
        ;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sTitle), JceUtil.hashCode(this.iShareNum),
                JceUtil.hashCode(this.iType), JceUtil.hashCode(this.iDuration), JceUtil.hashCode(this.iFlag),
                JceUtil.hashCode(this.sAlbum)});
    }

    public String className() {
        return "ZB.DraftNewsInfo";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.DraftNewsInfo";
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Strings come from readString with no fallback, while each int read keeps its current
        // value when its tag is missing.
        this.sTitle = _is.readString(0, false);
        this.iShareNum = _is.read(this.iShareNum, 1, false);
        this.iType = _is.read(this.iType, 2, false);
        this.iDuration = _is.read(this.iDuration, 3, false);
        this.iFlag = _is.read(this.iFlag, 4, false);
        this.sAlbum = _is.readString(5, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Only the two strings are checked for null, and the four ints are always written; for
        // example, new DraftNewsInfo(null, 5, 1, 30, 0, null) encodes tags 1 to 4 only.
        if (this.sTitle != null) {
            _os.write(this.sTitle, 0);
        }
        _os.write(this.iShareNum, 1);
        _os.write(this.iType, 2);
        _os.write(this.iDuration, 3);
        _os.write(this.iFlag, 4);
        if (this.sAlbum != null) {
            _os.write(this.sAlbum, 5);
        }
    }

    public DraftNewsInfo(String sTitle, int iShareNum, int iType, int iDuration, int iFlag, String sAlbum) {
        this.sTitle = sTitle;
        this.iShareNum = iShareNum;
        this.iType = iType;
        this.iDuration = iDuration;
        this.iFlag = iFlag;
        this.sAlbum = sAlbum;
    }
}
