/*
 * Holds the reply to a request for a comment's second-level reply list, and converts it to and
 * from JCE's tagged binary form. readFrom decodes tags 0 to 3 into tComment, vComment,
 * lNextBeginId and sMsg. writeTo encodes the same fields under the same tags, leaving out object
 * fields that are null. equals, hashCode and display cover the same four fields. Adding a field
 * therefore means updating all of them, plus both stream methods with a new tag.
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
 * 获取扩展二级评论列表返回结构
 */
public class CommentExDetailRsp extends JceStruct implements Cloneable
{
    /**
     * Template handed to the stream reader for tag 0. It is created lazily in readFrom and then
     * shared by every instance of the class.
     */
    static CommentEx cache_tComment;

    /**
     * One-element template list: its single CommentEx tells the reader what type to decode each
     * list entry as.
     */
    static ArrayList<CommentEx> cache_vComment;


    /**
     * 评论
     */
    public CommentEx tComment = null;

    /**
     * 回复一级评论的评论列表
     */
    public ArrayList<CommentEx> vComment = null;

    /**
     * 下次拉取的起始ID号
     */
    public long lNextBeginId = 0L;

    /**
     * 提示信息
     */
    public String sMsg = "";

    public CommentExDetailRsp()
    {
    }

    /**
     * The catch leaves o null, so a failed clone returns null instead of throwing.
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
        displayer.display(this.vComment, "vComment");
        displayer.display(this.lNextBeginId, "lNextBeginId");
        displayer.display(this.sMsg, "sMsg");
    }

    /**
     * Requires exactly the same class, so a subclass instance never equals this one. Fields
     * compare through JceUtil, and hashCode below uses the same fields.
     */
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (other != null)
        {
            if (CommentExDetailRsp.class != other.getClass())
                return false;
            CommentExDetailRsp that = (CommentExDetailRsp)other;
            if ((!JceUtil.equals(this.tComment, that.tComment)) || (!JceUtil.equals(this.vComment, that.vComment)) || (!JceUtil.equals(this.lNextBeginId, that.lNextBeginId)) || (!JceUtil.equals(this.sMsg, that.sMsg)))
                return false;
            return true;
        }
        return false;
    }

    public int hashCode()
    {
        return Arrays.hashCode(new int[] { JceUtil.hashCode(this.tComment), JceUtil.hashCode(this.vComment), JceUtil.hashCode(this.lNextBeginId), JceUtil.hashCode(this.sMsg) });
    }

    public void readFrom(JceInputStream input)
    {
        if (cache_tComment == null)
        {
            cache_tComment = new CommentEx();
        }
        // Optional read, because writeTo omits tag 0 when tComment is null.
        this.tComment = ((CommentEx)input.read(cache_tComment, 0, false));
        if (cache_vComment == null)
        {
            cache_vComment = new ArrayList();
            CommentEx element = new CommentEx();
            cache_vComment.add(element);
        }
        this.vComment = ((ArrayList)input.read(cache_vComment, 1, false));
        // The current value is the default, so a missing tag 2 leaves it unchanged, for example 0
        // on a freshly built object.
        this.lNextBeginId = input.read(this.lNextBeginId, 2, false);
        this.sMsg = input.readString(3, false);
    }

    /**
     * Tag numbers must match readFrom and the peer's schema; renumbering one breaks decoding of
     * data encoded earlier.
     */
    public void writeTo(JceOutputStream output)
    {
        if (this.tComment != null)
        {
            output.write(this.tComment, 0);
        }
        if (this.vComment != null)
        {
            output.write(this.vComment, 1);
        }
        // A primitive, so it is always written, even when 0.
        output.write(this.lNextBeginId, 2);
        if (this.sMsg != null)
        {
            output.write(this.sMsg, 3);
        }
    }

    /**
     * Stores the references as given; the list is not copied, so later changes to it show through
     * here.
     */
    public CommentExDetailRsp(CommentEx tComment, ArrayList<CommentEx> vComment, long lNextBeginId, String sMsg)
    {
        this.tComment = tComment;
        this.vComment = vComment;
        this.lNextBeginId = lNextBeginId;
        this.sMsg = sMsg;
    }

    /**
     * Module-prefixed short name, unlike fullClassName, which returns the Java qualified name;
     * both are fixed strings that do not follow a rename.
     */
    public String className()
    {
        return "ZB.CommentExDetailRsp";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.CommentExDetailRsp";
    }
}
