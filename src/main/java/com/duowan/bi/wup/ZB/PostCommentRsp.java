/*
 * Holds a response of a Comment at JCE tag 0 and a message string at tag 1. readFrom fills both
 * from an input stream, and writeTo emits them, skipping either one when it is null. equals,
 * hashCode and display cover the same two fields, so a change to the field set must reach all of
 * them and both tag lists.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostCommentRsp
        extends JceStruct
        implements Cloneable {
    /**
     * Prototype Comment given to the stream for tag 0; it is built lazily on the first readFrom
     * and shared by every instance after that.
     */
    static Comment cache_tComment;
    public Comment tComment = null;
    public String sMsg = "";

    /**
     * Returns null instead of throwing if super.clone refuses the copy.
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
        displayer.display(this.tComment, "tComment");
        displayer.display(this.sMsg, "sMsg");
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null) {
            // Requires the exact same class, so subclasses never compare equal.
            if (PostCommentRsp.class != other.getClass()) {
                return false;
            }
            PostCommentRsp rsp = (PostCommentRsp) other;
            if ((JceUtil.equals(this.tComment, rsp.tComment)) && (JceUtil.equals(this.sMsg, rsp.sMsg))) {
                return true;
            }

            return false;
        }
        return false;
    }

    public int hashCode() {
        // With two entries the result is 31*(31+h0)+h1; for example, h0 = 2 and h1 = 5 give
        // 31*33+5 = 1028.
        int[] hashes = new int[2];
        hashes[0] = JceUtil.hashCode(this.tComment);
        hashes[1] = JceUtil.hashCode(this.sMsg);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        if (cache_tComment == null) {
            cache_tComment = new Comment();
        }
        // The false argument marks tag 0 as optional for this read.
        this.tComment = ((Comment) stream.read(cache_tComment, 0, false));
        this.sMsg = stream.readString(1, false);
    }

    public void writeTo(JceOutputStream stream) {
        if (this.tComment != null) {
            stream.write(this.tComment, 0);
        }
        // sMsg starts as an empty string, so it is dropped from the output only once something has
        // set it to null.
        if (this.sMsg != null) {
            stream.write(this.sMsg, 1);
        }
    }

    public PostCommentRsp() {
    }

    public PostCommentRsp(Comment tComment, String sMsg) {
        this.tComment = tComment;
        this.sMsg = sMsg;
    }

    public String className() {
        return "ZB.PostCommentRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.PostCommentRsp";
    }
}
