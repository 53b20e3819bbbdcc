/*
 * Holds two lists of DraftMenu, vTabMenu under tag 0 and vPostMenu under tag 1, serialized over
 * JCE. readFrom decodes each list through its own static one-element prototype, and writeTo emits
 * each list only when it is non-null.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class DraftMenuRsp extends JceStruct implements Cloneable {
    public ArrayList<DraftMenu> vTabMenu = null;

    public ArrayList<DraftMenu> vPostMenu = null;

    public DraftMenuRsp() {
    }

    @Override
    public Object clone() {
        // This is a shallow copy: both lists and their DraftMenu entries are shared with the
        // original.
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
        jd.display(this.vTabMenu, "vTabMenu");
        jd.display(this.vPostMenu, "vPostMenu");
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
        if (c != DraftMenuRsp.class) {
            return false;
        }
        DraftMenuRsp that = (DraftMenuRsp) o;
        return (JceUtil.equals(this.vTabMenu, that.vTabMenu) && (JceUtil.equals(this.vPostMenu, that.vPostMenu)))
                ;
    }

    @Override
    public int hashCode() {
        // Mixes the two list hashes in field order, matching the fields that equals compares.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.vTabMenu), JceUtil.hashCode(this.vPostMenu)});
    }

    public String className() {
        return "ZB.DraftMenuRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.DraftMenuRsp";
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Each list gets a separate prototype even though both hold DraftMenu; each is filled once
        // with a sample element that gives the stream the entry type.
        if (cache_vTabMenu == null) {
            cache_vTabMenu = new ArrayList<DraftMenu>();
            DraftMenu tmp_v0 = new DraftMenu();
            cache_vTabMenu.add(tmp_v0);
        }
        this.vTabMenu = (ArrayList<DraftMenu>) _is.read(cache_vTabMenu, 0, false);
        if (cache_vPostMenu == null) {
            cache_vPostMenu = new ArrayList<DraftMenu>();
            DraftMenu tmp_v0 = new DraftMenu();
            cache_vPostMenu.add(tmp_v0);
        }
        this.vPostMenu = (ArrayList<DraftMenu>) _is.read(cache_vPostMenu, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // For example, with vTabMenu holding two menus and vPostMenu null, only tag 0 with its two
        // entries is written.
        if (this.vTabMenu != null) {
            _os.write(this.vTabMenu, 0);
        }
        if (this.vPostMenu != null) {
            _os.write(this.vPostMenu, 1);
        }
    }

    /**
     * These are class-wide and built lazily in readFrom; in this class they serve only as type
     * templates for decoding.
     */
    static ArrayList<DraftMenu> cache_vTabMenu;

    static ArrayList<DraftMenu> cache_vPostMenu;

    public DraftMenuRsp(ArrayList<DraftMenu> vTabMenu, ArrayList<DraftMenu> vPostMenu) {
        this.vTabMenu = vTabMenu;
        this.vPostMenu = vPostMenu;
    }
}
