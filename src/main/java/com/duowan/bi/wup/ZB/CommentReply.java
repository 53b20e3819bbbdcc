/*
 * Describes a reply to a comment: the replying user's id and nickname, the comment id, the text
 * and a list of image strings. Fields map to JCE tags 0 to 4 in declaration order. readFrom
 * decodes the picture list through a static one-element String template. writeTo omits any string
 * or list that is null, while the two long ids are always written.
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
 * 评论被回复信息
 */
public class CommentReply extends JceStruct implements Cloneable
{
    /**
     * Shared template whose one empty string tells the reader the list holds strings.
     */
    static ArrayList<String> cache_vPic;


    /**
     * 用户Uid
     */
    public long lUid = 0L;

    /**
     * 用户昵称
     */
    public String sNickname = "";

    /**
     * 评论Id
     */
    public long lComId = 0L;

    /**
     * 评论内容
     */
    public String sContent = "";

    /**
     * 评论图片
     */
    public ArrayList<String> vPic = null;

    public CommentReply()
    {
    }

    /**
     * Returns null instead of throwing if cloning fails.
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
        displayer.display(this.lUid, "lUid");
        displayer.display(this.sNickname, "sNickname");
        displayer.display(this.lComId, "lComId");
        displayer.display(this.sContent, "sContent");
        displayer.display(this.vPic, "vPic");
    }

    /**
     * All five fields must match, and the class must be exactly this one; hashCode combines the
     * same five fields.
     */
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (other != null)
        {
            if (CommentReply.class != other.getClass())
                return false;
            CommentReply that = (CommentReply)other;
            if ((!JceUtil.equals(this.lUid, that.lUid)) || (!JceUtil.equals(this.sNickname, that.sNickname)) || (!JceUtil.equals(this.lComId, that.lComId)) || (!JceUtil.equals(this.sContent, that.sContent)) || (!JceUtil.equals(this.vPic, that.vPic)))
                return false;
            return true;
        }
        return false;
    }

    public int hashCode()
    {
        return Arrays.hashCode(new int[] { JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.sNickname), JceUtil.hashCode(this.lComId), JceUtil.hashCode(this.sContent), JceUtil.hashCode(this.vPic) });
    }

    public void readFrom(JceInputStream input)
    {
        // Missing tags keep the current long values, which are 0 on a new object.
        this.lUid = input.read(this.lUid, 0, false);
        this.sNickname = input.readString(1, false);
        this.lComId = input.read(this.lComId, 2, false);
        this.sContent = input.readString(3, false);
        if (cache_vPic == null)
        {
            // Built only on the first decode, then reused by every instance.
            cache_vPic = new ArrayList();
            cache_vPic.add("");
        }
        // Optional, since writeTo leaves out a null vPic.
        this.vPic = ((ArrayList)input.read(cache_vPic, 4, false));
    }

    public void writeTo(JceOutputStream output)
    {
        // Written unconditionally, even when 0.
        output.write(this.lUid, 0);
        if (this.sNickname != null)
        {
            output.write(this.sNickname, 1);
        }
        output.write(this.lComId, 2);
        if (this.sContent != null)
        {
            output.write(this.sContent, 3);
        }
        // A null list is skipped, not written as empty.
        if (this.vPic != null)
        {
            output.write(this.vPic, 4);
        }
    }

    /**
     * Stores the list reference without copying it.
     */
    public CommentReply(long lUid, String sNickname, long lComId, String sContent, ArrayList<String> vPic)
    {
        this.lUid = lUid;
        this.sNickname = sNickname;
        this.lComId = lComId;
        this.sContent = sContent;
        this.vPic = vPic;
    }

    /**
     * Fixed module-qualified name.
     */
    public String className()
    {
        return "ZB.CommentReply";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.CommentReply";
    }
}
