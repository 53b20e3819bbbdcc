/*
 * Holds a commenter's nickname and avatar URL, encoded as JCE strings under tags 0 and 1. Both
 * fields start as empty strings. writeTo skips either one if it is null. readFrom, equals,
 * hashCode and display all cover the same two fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 评论者昵称和头像
 */
public class CommentUserInfo extends JceStruct implements Cloneable
{

    /**
     * 昵称
     */
    public String sNickname = "";

    /**
     * 头像URL
     */
    public String sIcon = "";

    public CommentUserInfo()
    {
    }

    /**
     * A failed clone yields null.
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
        displayer.display(this.sNickname, "sNickname");
        displayer.display(this.sIcon, "sIcon");
    }

    /**
     * Equal only to exactly this class with both strings matching through JceUtil.
     */
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (other != null)
        {
            if (CommentUserInfo.class != other.getClass())
                return false;
            CommentUserInfo that = (CommentUserInfo)other;
            if ((!JceUtil.equals(this.sNickname, that.sNickname)) || (!JceUtil.equals(this.sIcon, that.sIcon)))
                return false;
            return true;
        }
        return false;
    }

    public int hashCode()
    {
        return Arrays.hashCode(new int[] { JceUtil.hashCode(this.sNickname), JceUtil.hashCode(this.sIcon) });
    }

    public void readFrom(JceInputStream input)
    {
        // Both reads are optional, because writeTo omits a null string.
        this.sNickname = input.readString(0, false);
        this.sIcon = input.readString(1, false);
    }

    public void writeTo(JceOutputStream output)
    {
        // The null checks let a caller clear a field by setting it to null; the tag is then left
        // out of the output.
        if (this.sNickname != null)
        {
            output.write(this.sNickname, 0);
        }
        if (this.sIcon != null)
        {
            output.write(this.sIcon, 1);
        }
    }

    /**
     * Accepts null for either argument; such a field is skipped when encoding.
     */
    public CommentUserInfo(String sNickname, String sIcon)
    {
        this.sNickname = sNickname;
        this.sIcon = sIcon;
    }

    public String className()
    {
        return "ZB.CommentUserInfo";
    }

    /**
     * Returns the Java qualified name as a fixed string.
     */
    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.CommentUserInfo";
    }
}
