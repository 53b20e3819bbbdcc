/*
 * Pairs a moment struct at tag 0 with a list of hot comments at tag 1 for JCE encoding. readFrom
 * decodes both through static templates that it builds once and shares across instances. writeTo
 * emits whichever of the two fields is non-null. equals, hashCode and display cover the same two
 * fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class MomComment extends JceStruct implements Cloneable {
    static Moment cache_tMoment;
    /**
     * Template list with exactly one CommentEx entry, which serves as the sample element type for
     * decoding the list at tag 1.
     */
    static ArrayList<CommentEx> cache_vHotComment;
    public Moment tMoment = null;
    public ArrayList<CommentEx> vHotComment = null;

    public MomComment() {
    }

    public MomComment(Moment moment, ArrayList<CommentEx> arrayList) {
        this.tMoment = moment;
        this.vHotComment = arrayList;
    }

    public String className() {
        return "ZB.MomComment";
    }

    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return obj;
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.tMoment, "tMoment");
        jceDisplayer.display(this.vHotComment, "vHotComment");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || MomComment.class != obj.getClass()) {
            return false;
        }
        MomComment momComment = (MomComment) obj;
        return JceUtil.equals(this.tMoment, momComment.tMoment) && JceUtil.equals(this.vHotComment, momComment.vHotComment);
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.MomComment";
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tMoment), JceUtil.hashCode(this.vHotComment)});
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tMoment == null) {
            cache_tMoment = new Moment();
        }
        this.tMoment = (Moment) jceInputStream.read(cache_tMoment, 0, false);
        if (cache_vHotComment == null) {
            // The list is filled only on its first creation, so it always holds that single sample
            // entry.
            cache_vHotComment = new ArrayList<>();
            cache_vHotComment.add(new CommentEx());
        }
        // Unchecked raw cast: the element type comes from the template's sample entry, not from
        // the compiler.
        this.vHotComment = (ArrayList) jceInputStream.read(cache_vHotComment, 1, false);
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        Moment moment = this.tMoment;
        if (moment != null) {
            jceOutputStream.write(moment, 0);
        }
        ArrayList<CommentEx> arrayList = this.vHotComment;
        // A null list is omitted, but an empty list is still written under tag 1, so after a round
        // trip the two cases can be told apart.
        if (arrayList != null) {
            jceOutputStream.write(arrayList, 1);
        }
    }
}
