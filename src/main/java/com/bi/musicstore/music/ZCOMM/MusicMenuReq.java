/*
 * Request struct carrying one user identity, encoded through the JCE streams at tag 0. writeTo
 * omits the field when it is null, and readFrom decodes it using a shared prototype instance.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MusicMenuReq extends JceStruct implements Cloneable {
    public MusicMenuReq() {
    }

    public String className() {
        return "ZCOMM.MusicMenuReq";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.MusicMenuReq";
    }

    /**
     * Shallow copy through the superclass; if cloning is refused the exception is swallowed and
     * null is returned.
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
        _jd.display(this.tId, "tId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (null == o || MusicMenuReq.class != o.getClass()) {
            return false;
        } else {
            MusicMenuReq t = (MusicMenuReq) o;
            return JceUtil.equals(this.tId, t.tId);
        }
    }

    public int hashCode() {
        // A one-element array hashes to 31 + h, where h is the hash of tId.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId)});
    }

    public MusicMenuReq(UserId tId) {
        this.tId = tId;
    }

    public void writeTo(JceOutputStream _os) {
        if (null != this.tId) {
            _os.write(this.tId, 0);
        }

    }

    public void readFrom(JceInputStream _is) {
        // The static prototype is built on the first read and reused by every later read; the
        // stream uses it to know what type to decode at tag 0.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }

        this.tId = (UserId) _is.read(cache_tId, 0, false);
    }

    public UserId tId = null;
    static UserId cache_tId;
}
