/*
 * Combines one Draft at JCE tag 0 with a list of Comment entries at tag 1. readFrom decodes both
 * using shared templates built on first use, writeTo writes whichever is non-null, and equals,
 * hashCode and display compare or print both fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class News extends JceStruct implements Cloneable {
    /**
     * Static templates shared by all News instances: a blank Draft for tag 0, and a one-element
     * Comment list whose element gives the decoder the type for tag 1.
     */
    static Draft cache_tDraft;
    static ArrayList<Comment> cache_vComment = null;
    public Draft tDraft = null;
    public ArrayList<Comment> vComment = null;

    public News() {
    }

    public Object clone() {
        Object o = null;

        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            ;
        }

        return o;
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.tDraft, "tDraft");
        displayer.display(this.vComment, "vComment");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && News.class == o.getClass()) {
            News news = (News) o;
            return JceUtil.equals(this.tDraft, news.tDraft) && JceUtil.equals(this.vComment, news.vComment);
        } else {
            return false;
        }
    }

    public int hashCode() {
        int[] hashes = new int[2];
        hashes[0] = JceUtil.hashCode(this.tDraft);
        hashes[1] = JceUtil.hashCode(this.vComment);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        if (cache_tDraft == null) {
            cache_tDraft = new Draft();
        }

        // The Draft is read before the Comment template is prepared; the steps follow tag order,
        // and each read is optional.
        this.tDraft = (Draft) stream.read(cache_tDraft, 0, false);
        if (cache_vComment == null) {
            cache_vComment = new ArrayList();
            Comment comment = new Comment();
            cache_vComment.add(comment);
        }

        this.vComment = (ArrayList) stream.read(cache_vComment, 1, false);
    }

    public void writeTo(JceOutputStream stream) {
        if (null != this.tDraft) {
            stream.write(this.tDraft, 0);
        }

        // With both fields null, this method writes nothing at all.
        if (null != this.vComment) {
            stream.write(this.vComment, 1);
        }

    }

    public News(Draft tDraft, ArrayList<Comment> vComment) {
        this.tDraft = tDraft;
        this.vComment = vComment;
    }

    public String className() {
        return "ZB.News";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.News";
    }
}
