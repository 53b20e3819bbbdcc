/*
 * Search response holding a message at tag 0 and a list of Music results at tag 1. Both fields are
 * written only when non-null and read back as optional tags, with a static one-item list telling
 * the stream which element type to build.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;
import com.duowan.bi.wup.ZB.Music;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchMusicRsp extends JceStruct implements Cloneable {
    public SearchMusicRsp() {
        this.sMsg = "";
        this.vMusic = null;
    }

    public String className() {
        return "ZCOMM.SearchMusicRsp";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.SearchMusicRsp";
    }

    /**
     * Returns null instead of throwing when the superclass refuses to clone.
     */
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
        _jd.display(this.vMusic, "vMusic");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (null == o || SearchMusicRsp.class != o.getClass()) {
            return false;
        } else {
            SearchMusicRsp t = (SearchMusicRsp) o;
            // Equality covers both the message and the result list, delegated to JceUtil.equals.
            return JceUtil.equals(this.sMsg, t.sMsg) && JceUtil.equals(this.vMusic, t.vMusic);
        }
    }

    public int hashCode() {
        // For message hash a and list hash b this returns 31*(31 + a) + b.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.vMusic)});
    }

    public SearchMusicRsp(String sMsg, ArrayList<Music> vMusic) {
        this.sMsg = "";
        this.vMusic = null;
        this.sMsg = sMsg;
        this.vMusic = vMusic;
    }

    public void writeTo(JceOutputStream _os) {
        if (null != this.sMsg) {
            _os.write(this.sMsg, 0);
        }

        if (null != this.vMusic) {
            _os.write(this.vMusic, 1);
        }

    }

    public void readFrom(JceInputStream _is) {
        this.sMsg = _is.readString(0, false);
        // Built on the first decode only and shared afterwards; its lone Music element serves as
        // the element template, not as data.
        if (cache_vMusic == null) {
            cache_vMusic = new ArrayList<>();
            Music music = new Music();
            cache_vMusic.add(music);
        }

        this.vMusic = (ArrayList) _is.read(cache_vMusic, 1, false);
    }

    public String sMsg = "";
    public ArrayList<Music> vMusic = null;
    static ArrayList<Music> cache_vMusic;
}
