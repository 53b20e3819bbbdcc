/*
 * Pairs the caller's UserId with a third-party payment order id for a cancel-payment call, encoded
 * as tags 0 and 1 in JCE. readFrom decodes tId through the lazily created static cache_tId
 * template and reads sAppOrderId as an optional string. Both fields can be null, and writeTo skips
 * whichever one is null.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 取消支付请求
 * <p/>
 * tId:登陆信息
 * sAppOrderId:第三方支付流水号
 */
public class CancelPayReq extends JceStruct implements Cloneable {

    public UserId tId = null;
    /**
     * Starts as an empty string rather than null, so a freshly built request writes tag 1 unless
     * the field is later set to null.
     */
    public String sAppOrderId = "";

    public CancelPayReq() {
    }

    public CancelPayReq(UserId tId, String sAppOrderId) {
        this.tId = tId;
        this.sAppOrderId = sAppOrderId;
    }

    public String className() {
        return "ZB.CancelPayReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.CancelPayReq";
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ignored) {
        }
        return o;
    }


    public void display(StringBuilder sb, int l) {
        JceDisplayer _ds = new JceDisplayer(sb, l);
        _ds.display(this.tId, "tId");
        _ds.display(this.sAppOrderId, "sAppOrderId");
    }


    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || CancelPayReq.class != o.getClass()) {
            return false;
        }

        CancelPayReq other = (CancelPayReq) o;

        // Both the identity and the order id must match for equality, and hashCode below combines
        // the same two fields.
        return JceUtil.equals(this.tId, other.tId) && JceUtil.equals(this.sAppOrderId, other.sAppOrderId);
    }


    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.sAppOrderId)});
    }


    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.sAppOrderId = _is.readString(1, false);
    }


    public void writeTo(JceOutputStream _os) {
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }
        if (this.sAppOrderId != null) {
            _os.write(this.sAppOrderId, 1);
        }
    }

    /**
     * Shared by every CancelPayReq and set once, on the first readFrom.
     */
    static UserId cache_tId;
}
