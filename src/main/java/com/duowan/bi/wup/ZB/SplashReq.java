/*
 * Request payload sending a UserId under tag 0 and the sMd5 string under tag 1. Each reference
 * field is written only when non-null, and readFrom decodes both in tag order using a lazily built
 * static UserId template. equals and hashCode combine the same two fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 请求Splash
 */
public class SplashReq extends JceStruct implements Cloneable {

    /**
     * 用户标识
     */
    public UserId tId = null;

    /**
     * splash文件的md5
     */
    public String sMd5 = "";

    public SplashReq() {
    }

    /**
     * If super.clone throws CloneNotSupportedException, the exception is swallowed and null is
     * returned instead of a copy.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }


    public SplashReq(UserId tId, String sMd5) {
        this.tId = tId;
        this.sMd5 = sMd5;
    }

    public String className() {
        return "ZB.SplashReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.SplashReq";
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != tId) {
            _os.write(tId, 0);
        }
        if (null != sMd5) {
            _os.write(sMd5, 1);
        }
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(sMd5, "sMd5");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o || SplashReq.class != o.getClass())
            return false;
        SplashReq t = (SplashReq) o;
        return (JceUtil.equals(tId, t.tId) &&
                JceUtil.equals(sMd5, t.sMd5)
        );
    }

    @Override
    public int hashCode() {
        // The two hashes fold as (31+h0)*31+h1, so equal requests, which share both fields, always
        // hash alike.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(tId), JceUtil.hashCode(sMd5)});
    }

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // sMd5 is read with readString and replaces the current value outright, with no prior
        // value passed in.
        tId = (UserId) _is.read(cache_tId, 0, false);

        sMd5 = _is.readString(1, false);
    }

    static UserId cache_tId;

}
