/*
 * Holds the reply to a moment post: a nested Moment under tag 0 and a message string under tag 1.
 * writeTo writes them in that order and readFrom reads them back the same way. The Moment template
 * used for decoding is a static field, made on the first read and shared by all instances.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostMomentRsp extends JceStruct implements Cloneable {
    static Moment cache_tMoment;
    public Moment tMoment = null;
    public String sMsg = "";

    public PostMomentRsp() {
    }

    public PostMomentRsp(Moment tMoment, String sMsg) {
        this.tMoment = tMoment;
        this.sMsg = sMsg;
    }

    public String className() {
        return "ZB.PostMomentRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.PostMomentRsp";
    }

    /**
     * Shallow copy: the clone shares the same Moment object as the original.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.tMoment, "tMoment");
        jceDisplayer.display(this.sMsg, "sMsg");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || PostMomentRsp.class != obj.getClass()) {
            return false;
        }
        PostMomentRsp postMomentRsp = (PostMomentRsp) obj;
        return JceUtil.equals(this.tMoment, postMomentRsp.tMoment) && JceUtil.equals(this.sMsg, postMomentRsp.sMsg);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tMoment), JceUtil.hashCode(this.sMsg)});
    }

    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tMoment == null) {
            cache_tMoment = new Moment();
        }
        // The shared template is passed so the reader knows which struct type tag 0 holds.
        this.tMoment = (Moment) jceInputStream.read(cache_tMoment, 0, false);
        this.sMsg = jceInputStream.readString(1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        Moment moment = this.tMoment;
        // Both fields are optional on the wire: a null Moment or a null message is simply not
        // written.
        if (moment != null) {
            jceOutputStream.write(moment, 0);
        }
        String msg = this.sMsg;
        if (msg != null) {
            jceOutputStream.write(msg, 1);
        }
    }
}
