/*
 * Holds one menu entry, an int type and a name, as a JCE struct. writeTo puts iType at tag 0 and
 * sName at tag 1, readFrom reads them back in the same order, and equals, hashCode and display use
 * the same two fields. It is also the element type of MusicMenuRsp's list.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MusicMenu extends JceStruct implements Cloneable {
    public int iType = 0;
    public String sName = "";

    public MusicMenu() {
    }

    public Object clone() {
        Object o = null;

        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            ;
        }

        return o;
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.iType, "iType");
        displayer.display(this.sName, "sName");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && MusicMenu.class == o.getClass()) {
            MusicMenu menu = (MusicMenu) o;
            return JceUtil.equals(this.iType, menu.iType) && JceUtil.equals(this.sName, menu.sName);
        } else {
            return false;
        }
    }

    public int hashCode() {
        int[] hashes = new int[2];
        hashes[0] = JceUtil.hashCode(this.iType);
        hashes[1] = JceUtil.hashCode(this.sName);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        // Tag 0 is optional. Passing the current iType as the default leaves it unchanged, 0 for a
        // fresh instance, when the stream has no such tag.
        this.iType = stream.read(this.iType, 0, false);
        this.sName = stream.readString(1, false);
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(this.iType, 0);
        // sName can be null after the two-argument constructor; a null name is skipped rather than
        // written.
        if (null != this.sName) {
            stream.write(this.sName, 1);
        }

    }

    public MusicMenu(int iType, String sName) {
        this.iType = iType;
        this.sName = sName;
    }

    public String className() {
        return "ZB.MusicMenu";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.MusicMenu";
    }
}
