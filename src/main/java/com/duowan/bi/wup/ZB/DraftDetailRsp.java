/*
 * Holds a response with one Draft, a list of Comment, a long lNextBeginId and an int iRelation,
 * serialized over JCE under tags 0 to 3. writeTo and readFrom must use the same tag for each
 * field. readFrom relies on static prototypes to learn which struct and element types to decode.
 * equals, hashCode and display walk the four fields in one fixed order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class DraftDetailRsp extends JceStruct implements Cloneable {
    public Draft tDraft = null;

    public ArrayList<Comment> vComment = null;

    public long lNextBeginId = 0L;

    public int iRelation = 0;

    public DraftDetailRsp() {
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // Object.clone is shallow, so the copy shares the Draft and comment list of the
            // original.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            // ignore
        }
        return o;
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer jd = new JceDisplayer(sb, level);
        jd.display(this.tDraft, "tDraft");
        jd.display(this.vComment, "vComment");
        jd.display(this.lNextBeginId, "lNextBeginId");
        jd.display(this.iRelation, "iRelation");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o) {
            return false;
        }
        Class c = o.getClass();
        // This is an exact class match, so instances of a subclass never compare equal.
        if (c != DraftDetailRsp.class) {
            return false;
        }
        DraftDetailRsp that = (DraftDetailRsp) o;
        return (((JceUtil.equals(this.tDraft, that.tDraft) && (JceUtil.equals(this.vComment, that.vComment)))
                && (JceUtil.equals(this.lNextBeginId, that.lNextBeginId)))
                && (JceUtil.equals(this.iRelation, that.iRelation)))
        ;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tDraft), JceUtil.hashCode(this.vComment),
                JceUtil.hashCode(this.lNextBeginId), JceUtil.hashCode(this.iRelation)});
    }

    public String className() {
        return "ZB.DraftDetailRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.DraftDetailRsp";
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Built once on the first readFrom and shared by all instances; it only tells the stream
        // which struct type tag 0 holds.
        if (cache_tDraft == null) {
            cache_tDraft = new Draft();
        }
        this.tDraft = (Draft) _is.read(cache_tDraft, 0, false);
        // The single sample element lets the stream decode each list entry as a Comment.
        if (cache_vComment == null) {
            cache_vComment = new ArrayList<Comment>();
            Comment tmp_v0 = new Comment();
            cache_vComment.add(tmp_v0);
        }
        this.vComment = (ArrayList<Comment>) _is.read(cache_vComment, 1, false);
        // The current value is passed as the fallback, so an absent tag 2 or 3 leaves the field
        // unchanged, which is 0 on a fresh instance.
        this.lNextBeginId = _is.read(this.lNextBeginId, 2, false);
        this.iRelation = _is.read(this.iRelation, 3, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Null references are left out of the stream, while both primitives are always written.
        if (this.tDraft != null) {
            _os.write(this.tDraft, 0);
        }
        if (this.vComment != null) {
            _os.write(this.vComment, 1);
        }
        _os.write(this.lNextBeginId, 2);
        _os.write(this.iRelation, 3);
    }

    static Draft cache_tDraft;

    static ArrayList<Comment> cache_vComment;

    public DraftDetailRsp(Draft tDraft, ArrayList<Comment> vComment, long lNextBeginId, int iRelation) {
        this.tDraft = tDraft;
        this.vComment = vComment;
        this.lNextBeginId = lNextBeginId;
        this.iRelation = iRelation;
    }
}
