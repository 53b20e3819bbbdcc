/*
 * MomentDetailRsp is a response record that bundles a Moment, two lists of CommentEx, a next
 * starting id, a message string and a list of Favor under JCE tags 0 to 5. writeTo and readFrom
 * share this tag order. readFrom lazily builds four static templates, one struct and three
 * one-element lists, which tell the stream what types to decode and are shared by every instance.
 * Because the record is nested, decoding tag 0 goes through Moment's own readFrom, so the tag
 * layout in Moment affects this response too.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class MomentDetailRsp extends JceStruct implements Cloneable {
    /**
     * Templates built once by readFrom and reused by all instances; vHotComment and vComment each
     * get their own even though both hold CommentEx.
     */
    static Moment cache_tMoment;
    static ArrayList<CommentEx> cache_vComment;
    static ArrayList<Favor> cache_vFavor;
    static ArrayList<CommentEx> cache_vHotComment;
    public Moment tMoment = null;
    public ArrayList<CommentEx> vHotComment = null;
    public ArrayList<CommentEx> vComment = null;
    /**
     * The only field that writeTo always emits, even when zero.
     */
    public long lNextBeginId = 0;
    public String sMsg = "";
    public ArrayList<Favor> vFavor = null;

    public MomentDetailRsp() {
    }

    /**
     * Keeps the given lists and Moment by reference, so later changes the caller makes to them
     * show up in this response.
     */
    public MomentDetailRsp(Moment tMoment, ArrayList<CommentEx> vHotComment, ArrayList<CommentEx> vComment, long lNextBeginId, String sMsg, ArrayList<Favor> vFavor) {
        this.tMoment = tMoment;
        this.vHotComment = vHotComment;
        this.vComment = vComment;
        this.lNextBeginId = lNextBeginId;
        this.sMsg = sMsg;
        this.vFavor = vFavor;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (null != this.tMoment) {
            jceOutputStream.write(this.tMoment, 0);
        }
        if (null != this.vHotComment) {
            jceOutputStream.write(this.vHotComment, 1);
        }
        if (null != this.vComment) {
            jceOutputStream.write(this.vComment, 2);
        }
        jceOutputStream.write(this.lNextBeginId, 3);
        if (null != this.sMsg) {
            jceOutputStream.write(this.sMsg, 4);
        }
        if (null != this.vFavor) {
            jceOutputStream.write(this.vFavor, 5);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The Moment template lets the stream know to decode tag 0 as a Moment struct.
        if (cache_tMoment == null) {
            cache_tMoment = new Moment();
        }
        this.tMoment = (Moment) jceInputStream.read(cache_tMoment, 0, false);
        // Each list template holds one element so the stream has an element type; tags 1 and 2 use
        // separate templates of the same CommentEx type.
        if (cache_vHotComment == null) {
            cache_vHotComment = new ArrayList<>();
            cache_vHotComment.add(new CommentEx());
        }
        this.vHotComment = (ArrayList) jceInputStream.read(cache_vHotComment, 1, false);
        if (cache_vComment == null) {
            cache_vComment = new ArrayList<>();
            cache_vComment.add(new CommentEx());
        }
        this.vComment = (ArrayList) jceInputStream.read(cache_vComment, 2, false);
        this.lNextBeginId = jceInputStream.read(this.lNextBeginId, 3, false);
        this.sMsg = jceInputStream.readString(4, false);
        // Same one-element pattern for tag 5, with Favor as the element type; the raw cast below
        // relies on it.
        if (cache_vFavor == null) {
            cache_vFavor = new ArrayList<>();
            cache_vFavor.add(new Favor());
        }
        this.vFavor = (ArrayList) jceInputStream.read(cache_vFavor, 5, false);
    }

    @Override
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.tMoment, "tMoment");
        jceDisplayer.display(this.vHotComment, "vHotComment");
        jceDisplayer.display(this.vComment, "vComment");
        jceDisplayer.display(this.lNextBeginId, "lNextBeginId");
        jceDisplayer.display(this.sMsg, "sMsg");
        jceDisplayer.display(this.vFavor, "vFavor");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || MomentDetailRsp.class != obj.getClass()) {
            return false;
        }
        MomentDetailRsp momentDetailRsp = (MomentDetailRsp) obj;
        return JceUtil.equals(this.tMoment, momentDetailRsp.tMoment) && JceUtil.equals(this.vHotComment, momentDetailRsp.vHotComment) && JceUtil.equals(this.vComment, momentDetailRsp.vComment) && JceUtil.equals(this.lNextBeginId, momentDetailRsp.lNextBeginId) && JceUtil.equals(this.sMsg, momentDetailRsp.sMsg) && JceUtil.equals(this.vFavor, momentDetailRsp.vFavor);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tMoment), JceUtil.hashCode(this.vHotComment), JceUtil.hashCode(this.vComment), JceUtil.hashCode(this.lNextBeginId), JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.vFavor)});
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Module-qualified name; must be kept in step with fullClassName.
     */
    public String className() {
        return "ZB.MomentDetailRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.MomentDetailRsp";
    }
}
