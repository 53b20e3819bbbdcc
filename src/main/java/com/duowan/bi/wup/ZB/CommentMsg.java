/*
 * Pairs a comment with a draft and an unread flag, and encodes them under JCE tags 0, 1 and 2.
 * readFrom decodes the two nested structures through static templates built on first use, then the
 * boolean. writeTo skips either nested field when it is null, so a message may carry only one of
 * them.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class CommentMsg extends JceStruct implements Cloneable
{
    /**
     * Template for decoding tag 0, built on the first readFrom and reused by all instances after
     * that.
     */
    static Comment cache_tComment;

    /**
     * Template for decoding tag 1, set up the same way as cache_tComment.
     */
    static Draft cache_tDraft;


    /**
     * 评论信息，如果是草稿箱，则代表其父评论信息
     */
    public Comment tComment = null;

    /**
     * 草稿信息
     */
    public Draft tDraft = null;

    /**
     * 消息未读
     */
    public boolean bUnread = false;

    public CommentMsg()
    {
    }

    /**
     * Swallows a clone failure and returns null in that case.
     */
    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch (CloneNotSupportedException e)
        {
        }
        return o;
    }

    public void display(StringBuilder builder, int indent)
    {
        JceDisplayer displayer = new JceDisplayer(builder, indent);
        displayer.display(this.tComment, "tComment");
        displayer.display(this.tDraft, "tDraft");
        displayer.display(this.bUnread, "bUnread");
    }

    /**
     * Nested fields go through JceUtil.equals, so a null field matches only another null field;
     * hashCode uses the same three fields.
     */
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (other != null)
        {
            if (CommentMsg.class != other.getClass())
                return false;
            CommentMsg that = (CommentMsg)other;
            if ((!JceUtil.equals(this.tComment, that.tComment)) || (!JceUtil.equals(this.tDraft, that.tDraft)) || (!JceUtil.equals(this.bUnread, that.bUnread)))
                return false;
            return true;
        }
        return false;
    }

    public int hashCode()
    {
        return Arrays.hashCode(new int[] { JceUtil.hashCode(this.tComment), JceUtil.hashCode(this.tDraft), JceUtil.hashCode(this.bUnread) });
    }

    public void readFrom(JceInputStream input)
    {
        if (cache_tComment == null)
        {
            cache_tComment = new Comment();
        }
        this.tComment = ((Comment)input.read(cache_tComment, 0, false));
        if (cache_tDraft == null)
        {
            cache_tDraft = new Draft();
        }
        // Optional, because tag 1 is absent whenever the sender's tDraft was null.
        this.tDraft = ((Draft)input.read(cache_tDraft, 1, false));
        // Keeps the current flag when tag 2 is missing, which is false on a new object.
        this.bUnread = input.read(this.bUnread, 2, false);
    }

    public void writeTo(JceOutputStream output)
    {
        if (this.tComment != null)
        {
            output.write(this.tComment, 0);
        }
        if (this.tDraft != null)
        {
            output.write(this.tDraft, 1);
        }
        // Always written, so the receiver gets an explicit false rather than a missing tag.
        output.write(this.bUnread, 2);
    }

    /**
     * Keeps the given references; the nested objects are not copied.
     */
    public CommentMsg(Comment tComment, Draft tDraft, boolean bUnread)
    {
        this.tComment = tComment;
        this.tDraft = tDraft;
        this.bUnread = bUnread;
    }

    public String className()
    {
        return "ZB.CommentMsg";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.CommentMsg";
    }
}
