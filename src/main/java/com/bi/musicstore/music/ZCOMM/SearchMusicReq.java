/*
 * Search request carrying a user identity at tag 0 and a keyword string at tag 1. writeTo leaves
 * out any null field, and readFrom restores both as optional tags, using a lazily built static
 * UserId as the template for tag 0.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SearchMusicReq extends JceStruct implements Cloneable {
    public SearchMusicReq() {
        this.tId = null;
        this.sKeyword = "";
    }

    public String className() {
        return "ZCOMM.SearchMusicReq";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.SearchMusicReq";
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
        _jd.display(this.tId, "tId");
        _jd.display(this.sKeyword, "sKeyword");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (null == o || SearchMusicReq.class != o.getClass()) {
            return false;
        } else {
            SearchMusicReq t = (SearchMusicReq) o;
            // Two requests are equal only when the classes are exactly the same and both identity
            // and keyword match under JceUtil.equals, so subclasses never compare equal.
            return JceUtil.equals(this.tId, t.tId) && JceUtil.equals(this.sKeyword, t.sKeyword);
        }
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.sKeyword)});
    }

    /**
     * Field defaults are set and then overwritten, so a null keyword passed here stays null and is
     * then skipped by writeTo.
     */
    public SearchMusicReq(UserId tId, String sKeyword) {
        this.tId = null;
        this.sKeyword = "";
        this.tId = tId;
        this.sKeyword = sKeyword;
    }

    public void writeTo(JceOutputStream _os) {
        if (null != this.tId) {
            _os.write(this.tId, 0);
        }

        if (null != this.sKeyword) {
            _os.write(this.sKeyword, 1);
        }

    }

    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }

        // Tag 0 is read before tag 1, matching the order in which writeTo emits them.
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.sKeyword = _is.readString(1, false);
    }

    public UserId tId = null;
    public String sKeyword = "";
    static UserId cache_tId;
}
