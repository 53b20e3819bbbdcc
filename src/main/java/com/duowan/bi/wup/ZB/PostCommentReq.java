/*
 * Carries a request of six tagged fields through the JCE binary format: a UserId at tag 0, a long,
 * a string, a string list and two more longs at tags 1 to 5. The sender fills the public fields or
 * uses the full constructor and then calls writeTo, while the receiver calls readFrom on a fresh
 * instance. Both methods must keep the same tag for each field, or values land in the wrong
 * members. equals, hashCode and display walk the same six fields in the same order, so a new field
 * has to be added to all of them.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 *回复评论
 */
public class PostCommentReq
        extends JceStruct
        implements Cloneable {
    /**
     * Shared prototype handed to the stream when tag 0 is read; it is created on the first
     * readFrom and then reused by every instance.
     */
    static UserId cache_tId;
    /**
     * Prototype list for tag 3; readFrom seeds it with one empty string so the stream has an
     * element to take the element type from.
     */
    static ArrayList<String> cache_vPic;
    public UserId tId = null;
    public long lDraftId = 0L;
    public String sContent = "";

    public ArrayList<String> vPic = null;
    public long lReplyerUid = 0L;

    public long lReplyerComId = 0L;

    /**
     * If super.clone throws CloneNotSupportedException, the exception is swallowed and null is
     * returned.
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
        displayer.display(this.lDraftId, "lDraftId");
        displayer.display(this.sContent, "sContent");
        displayer.display(this.vPic, "vPic");
        displayer.display(this.lReplyerUid, "lReplyerUid");
        displayer.display(this.lReplyerComId, "lReplyerComId");
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null) {
            // An exact class comparison, not instanceof, so an instance of a subclass never equals
            // a PostCommentReq.
            if (PostCommentReq.class != other.getClass()) {
                return false;
            }
            PostCommentReq req = (PostCommentReq) other;
            if ((JceUtil.equals(this.tId, req.tId)) && (JceUtil.equals(this.lDraftId, req.lDraftId)) && (JceUtil.equals(this.sContent, req.sContent)) && (JceUtil.equals(this.vPic, req.vPic)) && (JceUtil.equals(this.lReplyerUid, req.lReplyerUid)) && (JceUtil.equals(this.lReplyerComId, req.lReplyerComId))) {
                return true;
            }

            return false;
        }
        return false;
    }

    public int hashCode() {
        // Arrays.hashCode starts at 1 and folds each entry as 31*h+e, so if all six entries were 0
        // the result would be 31^6 = 887503681.
        int[] hashes = new int[6];
        hashes[0] = JceUtil.hashCode(this.tId);
        hashes[1] = JceUtil.hashCode(this.lDraftId);
        hashes[2] = JceUtil.hashCode(this.sContent);
        hashes[3] = JceUtil.hashCode(this.vPic);
        hashes[4] = JceUtil.hashCode(this.lReplyerUid);
        hashes[5] = JceUtil.hashCode(this.lReplyerComId);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = ((UserId) stream.read(cache_tId, 0, false));
        this.lDraftId = stream.read(this.lDraftId, 1, false);
        this.sContent = stream.readString(2, false);
        if (cache_vPic == null) {
            cache_vPic = new ArrayList();
            cache_vPic.add("");
        }
        // The stream's result comes back untyped and is cast to a raw ArrayList before it is
        // stored.
        this.vPic = ((ArrayList) stream.read(cache_vPic, 3, false));
        this.lReplyerUid = stream.read(this.lReplyerUid, 4, false);
        this.lReplyerComId = stream.read(this.lReplyerComId, 5, false);
    }

    public void writeTo(JceOutputStream stream) {
        // Null object fields are left out of the output, while the three long fields at tags 1, 4
        // and 5 are written unconditionally.
        if (this.tId != null) {
            stream.write(this.tId, 0);
        }
        stream.write(this.lDraftId, 1);
        if (this.sContent != null) {
            stream.write(this.sContent, 2);
        }
        if (this.vPic != null) {
            stream.write(this.vPic, 3);
        }
        stream.write(this.lReplyerUid, 4);
        stream.write(this.lReplyerComId, 5);
    }

    public PostCommentReq() {
    }

    /**
     * Plain assignment keeps the caller's tId object and vPic list shared with this request rather
     * than copied.
     */
    public PostCommentReq(UserId tId, long lDraftId, String sContent, ArrayList<String> vPic, long lReplyerUid, long lReplyerComId) {
        this.tId = tId;
        this.lDraftId = lDraftId;
        this.sContent = sContent;
        this.vPic = vPic;
        this.lReplyerUid = lReplyerUid;
        this.lReplyerComId = lReplyerComId;
    }

    /**
     * Returns the struct name qualified by the "ZB" module; fullClassName returns the Java name,
     * and both strings must be edited if the class is renamed or moved.
     */
    public String className() {
        return "ZB.PostCommentReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.PostCommentReq";
    }
}
