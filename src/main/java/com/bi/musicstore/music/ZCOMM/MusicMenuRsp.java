/*
 * Response struct pairing a message string at tag 0 with a list of menus at tag 1. Encoding skips
 * null fields, and decoding reads both tags as optional, relying on a one-element static list to
 * tell the stream the element type.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;
import com.duowan.bi.wup.ZB.MusicMenu;

import java.util.ArrayList;
import java.util.Arrays;

public class MusicMenuRsp extends JceStruct implements Cloneable {
    public MusicMenuRsp() {
        this.sMsg = "";
        this.vMenu = null;
    }

    public String className() {
        return "ZCOMM.MusicMenuRsp";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.MusicMenuRsp";
    }

    public Object clone() {
        Object null_object = null;
        try {
            null_object = super.clone();
        } catch (CloneNotSupportedException e) {
            ;
        }

        return null_object;
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _jd = new JceDisplayer(sb, level);
        _jd.display(this.sMsg, "sMsg");
        _jd.display(this.vMenu, "vMenu");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (null == o || MusicMenuRsp.class != o.getClass()) {
            return false;
        } else {
            MusicMenuRsp t = (MusicMenuRsp) o;
            return JceUtil.equals(this.sMsg, t.sMsg) && JceUtil.equals(this.vMenu, t.vMenu);
        }
    }

    public int hashCode() {
        // Combines the two field hashes as 31*(31 + h0) + h1, so the order of the fields affects
        // the result.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.vMenu)});
    }

    /**
     * Defaults are assigned first and then replaced by the arguments, so passing null leaves that
     * field null.
     */
    public MusicMenuRsp(String sMsg, ArrayList<MusicMenu> vMenu) {
        this.sMsg = "";
        this.vMenu = null;
        this.sMsg = sMsg;
        this.vMenu = vMenu;
    }

    public void writeTo(JceOutputStream _os) {
        if (null != this.sMsg) {
            _os.write(this.sMsg, 0);
        }

        if (null != this.vMenu) {
            _os.write(this.vMenu, 1);
        }

    }

    public void readFrom(JceInputStream _is) {
        this.sMsg = _is.readString(0, false);
        // The single MusicMenu in the cached list only marks the element type for the stream; the
        // list is created once and shared by all instances.
        if (cache_vMenu == null) {
            cache_vMenu = new ArrayList<>();
            MusicMenu menu = new MusicMenu();
            cache_vMenu.add(menu);
        }

        // The false flag makes tag 1 optional, so decoding continues when the list is absent.
        this.vMenu = (ArrayList) _is.read(cache_vMenu, 1, false);
    }

    public String sMsg = "";
    public ArrayList<MusicMenu> vMenu = null;
    static ArrayList<MusicMenu> cache_vMenu;
}
