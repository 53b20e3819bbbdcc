/*
 * Request that carries a single UserId under JCE tag 0. writeTo leaves tag 0 out when tId is null,
 * and readFrom reads it as optional, so a request without a user id still encodes and decodes.
 * cache_tId is a static template shared by all instances.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
* 贴吧总览请求
*/
public class TotalBarReq extends JceStruct implements Cloneable {

    //用户Id
    public UserId tId = null;

    public TotalBarReq() {
    }

    @Override
    public Object clone() {
        Object o = null;
        try {

            // The copy is shallow, so the clone refers to the same UserId object as the original.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }


    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer _os_ = new JceDisplayer(sb, level);
        _os_.display(tId, "tId");
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || TotalBarReq.class != o.getClass()) {
            return false;
        }
        TotalBarReq t = (TotalBarReq) o;
        return (JceUtil.equals(tId, t.tId));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(tId)});
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The template is created on the first read only and then reused by every later readFrom
        // on any instance. It tells the reader what type to decode for tag 0.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != tId) {
            _os.write(tId, 0);
        }
    }

    /**
     * Declared after the methods that use it; a static field is visible throughout the class, so
     * its position has no effect.
     */
    static UserId cache_tId;

    public TotalBarReq(UserId tId) {
        this.tId = tId;
    }

    public String className() {
        return "ZB.TotalBarReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.TotalBarReq";
    }
}
