/*
 * Pairs a UserId at JCE tag 0 with a Draft at tag 1 for transmission as a request. readFrom lazily
 * builds one shared prototype per nested type and reads both tags as optional. writeTo skips
 * whichever field is null, so an instance with both fields null produces no fields at all. equals
 * and hashCode use exactly these two fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostDraftReq
        extends JceStruct
        implements Cloneable {
    /**
     * Static prototypes used only as type templates for reading tags 0 and 1, each created the
     * first time readFrom needs it.
     */
    static UserId cache_tId;
    static Draft cache_tDraft;
    public UserId tId = null;
    public Draft tDraft = null;

    /**
     * Any CloneNotSupportedException from super.clone becomes a null return.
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
        displayer.display(this.tId, "tId");
        displayer.display(this.tDraft, "tDraft");
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null) {
            // Exact class test: an object of a subclass is never equal.
            if (PostDraftReq.class != other.getClass()) {
                return false;
            }
            PostDraftReq req = (PostDraftReq) other;
            if ((JceUtil.equals(this.tId, req.tId)) && (JceUtil.equals(this.tDraft, req.tDraft))) {
                return true;
            }

            return false;
        }
        return false;
    }

    public int hashCode() {
        // Two entries fold to 31*(31+h0)+h1, so with both hashes 0 the result is 961.
        int[] hashes = new int[2];
        hashes[0] = JceUtil.hashCode(this.tId);
        hashes[1] = JceUtil.hashCode(this.tDraft);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // Reads tag 0 before tag 1, the same order in which writeTo emits them.
        this.tId = ((UserId) stream.read(cache_tId, 0, false));
        if (cache_tDraft == null) {
            cache_tDraft = new Draft();
        }
        this.tDraft = ((Draft) stream.read(cache_tDraft, 1, false));
    }

    public void writeTo(JceOutputStream stream) {
        // Neither nested object is written when it is null, since it has nothing to serialize.
        if (this.tId != null) {
            stream.write(this.tId, 0);
        }
        if (this.tDraft != null) {
            stream.write(this.tDraft, 1);
        }
    }

    public PostDraftReq() {
    }

    /**
     * Keeps the given references as they are, so later changes to tId or tDraft by the caller show
     * through this request.
     */
    public PostDraftReq(UserId tId, Draft tDraft) {
        this.tId = tId;
        this.tDraft = tDraft;
    }

    public String className() {
        return "ZB.PostDraftReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.PostDraftReq";
    }
}
