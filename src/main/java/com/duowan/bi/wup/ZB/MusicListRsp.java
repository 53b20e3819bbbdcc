/*
 * Holds a reply made of a message string, a list of Music entries and a follow-on id, encoded
 * under JCE tags 0, 1 and 2 by writeTo and decoded from the same tags by readFrom. Equality and
 * hashing cover all three fields in tag order, and display prints them.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class MusicListRsp extends JceStruct implements Cloneable {
    /**
     * One-element list built on the first decode; its single blank Music exists only so the
     * decoder knows the list's element type, and it is shared by all instances.
     */
    static ArrayList<Music> cache_vMusic = null;
    public String sMsg = "";
    public ArrayList<Music> vMusic = null;
    public long lNextBeginId = 0L;

    public MusicListRsp() {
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
        displayer.display(this.vMusic, "vMusic");
        displayer.display(this.lNextBeginId, "lNextBeginId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && MusicListRsp.class == o.getClass()) {
            MusicListRsp rsp = (MusicListRsp) o;
            return JceUtil.equals(this.sMsg, rsp.sMsg) && JceUtil.equals(this.vMusic, rsp.vMusic) && JceUtil.equals(this.lNextBeginId, rsp.lNextBeginId);
        } else {
            return false;
        }
    }

    /**
     * Each field's hash goes into an array that Arrays.hashCode folds as 31*h + x, so the slot
     * order matters. The slots use the same fields as equals, which keeps the hashes of equal
     * objects equal.
     */
    public int hashCode() {
        int[] hashes = new int[3];
        hashes[0] = JceUtil.hashCode(this.sMsg);
        hashes[1] = JceUtil.hashCode(this.vMusic);
        hashes[2] = JceUtil.hashCode(this.lNextBeginId);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        this.sMsg = stream.readString(0, false);
        if (cache_vMusic == null) {
            cache_vMusic = new ArrayList();
            Music music = new Music();
            cache_vMusic.add(music);
        }

        this.vMusic = (ArrayList) stream.read(cache_vMusic, 1, false);
        this.lNextBeginId = stream.read(this.lNextBeginId, 2, false);
    }

    public void writeTo(JceOutputStream stream) {
        // A null sMsg or vMusic is skipped, which omits its tag. An empty list is still written,
        // so on the wire an empty list differs from a missing one.
        if (null != this.sMsg) {
            stream.write(this.sMsg, 0);
        }

        if (null != this.vMusic) {
            stream.write(this.vMusic, 1);
        }

        stream.write(this.lNextBeginId, 2);
    }

    public MusicListRsp(String sMsg, ArrayList<Music> vMusic, long lNextBeginId) {
        this.sMsg = sMsg;
        this.vMusic = vMusic;
        this.lNextBeginId = lNextBeginId;
    }

    public String className() {
        return "ZB.MusicListRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.MusicListRsp";
    }
}
