/*
 * Carries a response of a Draft at JCE tag 0 and a message string at tag 1. readFrom reads both
 * tags as optional, using a lazily built static Draft prototype for tag 0. writeTo leaves out any
 * field that is null. equals, hashCode and display cover the same two fields in the same order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostDraftRsp extends JceStruct
        implements Cloneable {
    /**
     * Shared prototype passed to the stream for tag 0, created on the first readFrom and reused
     * afterwards by every instance.
     */
    static Draft cache_tDraft;
    public Draft tDraft = null;
    public String sMsg = "";

    /**
     * Swallows CloneNotSupportedException and returns null in that case.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.tDraft, "tDraft");
        displayer.display(this.sMsg, "sMsg");
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null) {
            // Uses an exact class match, so a subclass instance is never equal.
            if (PostDraftRsp.class != other.getClass()) {
                return false;
            }
            PostDraftRsp rsp = (PostDraftRsp) other;
            if ((JceUtil.equals(this.tDraft, rsp.tDraft)) && (JceUtil.equals(this.sMsg, rsp.sMsg))) {
                return true;
            }

            return false;
        }
        return false;
    }

    public int hashCode() {
        // Gives 31*(31+h0)+h1; for example, h0 = 1 and h1 = 0 give 31*32 = 992.
        int[] hashes = new int[2];
        hashes[0] = JceUtil.hashCode(this.tDraft);
        hashes[1] = JceUtil.hashCode(this.sMsg);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        if (cache_tDraft == null) {
            cache_tDraft = new Draft();
        }
        // Tag 0 is optional, and the result is cast back to Draft.
        this.tDraft = ((Draft) stream.read(cache_tDraft, 0, false));
        this.sMsg = stream.readString(1, false);
    }

    public void writeTo(JceOutputStream stream) {
        if (this.tDraft != null) {
            stream.write(this.tDraft, 0);
        }
        // The empty-string default means sMsg is skipped only after it has been set to null.
        if (this.sMsg != null) {
            stream.write(this.sMsg, 1);
        }
    }

    public PostDraftRsp() {
    }

    public PostDraftRsp(Draft tDraft, String sMsg) {
        this.tDraft = tDraft;
        this.sMsg = sMsg;
    }

    public String className() {
        return "ZB.PostDraftRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.PostDraftRsp";
    }
}
