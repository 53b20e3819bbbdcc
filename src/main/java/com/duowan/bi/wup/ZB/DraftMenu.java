/*
 * Holds one menu entry made of an int iBarId, three strings sName, sIcon and sDesc, and an int
 * iNote, serialized over JCE under tags 0 to 4. It has no nested structs, so readFrom needs no
 * prototypes. writeTo and readFrom keep the same tag order, and equals, hashCode and display cover
 * all five fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class DraftMenu extends JceStruct implements Cloneable {
    public int iBarId = 0;

    /**
     * String fields start as empty strings rather than null, so a default instance writes all five
     * tags.
     */
    public String sName = "";

    public String sIcon = "";

    public String sDesc = "";

    public int iNote = 0;

    public DraftMenu() {
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            // ignore
        }
        return o;
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer jd = new JceDisplayer(sb, level);
        jd.display(this.iBarId, "iBarId");
        jd.display(this.sName, "sName");
        jd.display(this.sIcon, "sIcon");
        jd.display(this.sDesc, "sDesc");
        jd.display(this.iNote, "iNote");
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
        if (c != DraftMenu.class) {
            return false;
        }
        DraftMenu that = (DraftMenu) o;
        return ((((JceUtil.equals(this.iBarId, that.iBarId) && (JceUtil.equals(this.sName, that.sName)))
                && (JceUtil.equals(this.sIcon, that.sIcon)))
                && (JceUtil.equals(this.sDesc, that.sDesc)))
                && (JceUtil.equals(this.iNote, that.iNote)))
        ;
    }

    @Override
    public int hashCode() {
        // Feeds the five field hashes into Arrays.hashCode in the order that equals compares them,
        // so equal menus hash alike.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iBarId), JceUtil.hashCode(this.sName),
                JceUtil.hashCode(this.sIcon), JceUtil.hashCode(this.sDesc), JceUtil.hashCode(this.iNote)});
    }

    public String className() {
        return "ZB.DraftMenu";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.DraftMenu";
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.iBarId = _is.read(this.iBarId, 0, false);
        // Strings are read without a fallback value, unlike the ints, which keep their current
        // value when their tag is absent.
        this.sName = _is.readString(1, false);
        this.sIcon = _is.readString(2, false);
        this.sDesc = _is.readString(3, false);
        this.iNote = _is.read(this.iNote, 4, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.iBarId, 0);
        // A null string, which the full constructor accepts as given, leaves its tag out; the two
        // ints are always written.
        if (this.sName != null) {
            _os.write(this.sName, 1);
        }
        if (this.sIcon != null) {
            _os.write(this.sIcon, 2);
        }
        if (this.sDesc != null) {
            _os.write(this.sDesc, 3);
        }
        _os.write(this.iNote, 4);
    }

    public DraftMenu(int iBarId, String sName, String sIcon, String sDesc, int iNote) {
        this.iBarId = iBarId;
        this.sName = sName;
        this.sIcon = sIcon;
        this.sDesc = sDesc;
        this.iNote = iNote;
    }
}
