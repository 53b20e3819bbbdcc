/*
 * Carries a message string and a list of MusicMenu entries under JCE tags 0 and 1. writeTo and
 * readFrom use the same tag order, and equals, hashCode and display cover both fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class MusicMenuRsp extends JceStruct implements Cloneable {
    /**
     * Single-element template list whose one blank MusicMenu gives the decoder the element type
     * for tag 1. It is built on the first readFrom and then shared across instances.
     */
    static ArrayList<MusicMenu> cache_vMenu = null;
    public String sMsg = "";
    public ArrayList<MusicMenu> vMenu = null;

    public MusicMenuRsp() {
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
        displayer.display(this.sMsg, "sMsg");
        displayer.display(this.vMenu, "vMenu");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && MusicMenuRsp.class == o.getClass()) {
            MusicMenuRsp rsp = (MusicMenuRsp) o;
            return JceUtil.equals(this.sMsg, rsp.sMsg) && JceUtil.equals(this.vMenu, rsp.vMenu);
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Two-slot hash: with h0 for sMsg and h1 for vMenu, Arrays.hashCode returns 31*(31 + h0) +
        // h1, that is 961 + 31*h0 + h1.
        int[] hashes = new int[2];
        hashes[0] = JceUtil.hashCode(this.sMsg);
        hashes[1] = JceUtil.hashCode(this.vMenu);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        // Fields are read in ascending tag order, matching writeTo, and both tags are optional.
        this.sMsg = stream.readString(0, false);
        if (cache_vMenu == null) {
            cache_vMenu = new ArrayList();
            MusicMenu menu = new MusicMenu();
            cache_vMenu.add(menu);
        }

        this.vMenu = (ArrayList) stream.read(cache_vMenu, 1, false);
    }

    public void writeTo(JceOutputStream stream) {
        // Either field may be null, for example after the two-argument constructor. Null values
        // are not written, so their tags are absent from the output.
        if (null != this.sMsg) {
            stream.write(this.sMsg, 0);
        }

        if (null != this.vMenu) {
            stream.write(this.vMenu, 1);
        }

    }

    public MusicMenuRsp(String sMsg, ArrayList<MusicMenu> vMenu) {
        this.sMsg = sMsg;
        this.vMenu = vMenu;
    }

    public String className() {
        return "ZB.MusicMenuRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.MusicMenuRsp";
    }
}
