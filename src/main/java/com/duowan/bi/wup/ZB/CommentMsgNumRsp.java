/*
 * Carries a single message count, encoded under JCE tag 0. Reading and writing touch only that
 * field, and equality, hashing and display are based on it alone.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 获取消息数返回结构
 */
public class CommentMsgNumRsp extends JceStruct implements Cloneable
{

    /**
     * 消息数
     */
    public int iCount = 0;

    public CommentMsgNumRsp()
    {
    }

    /**
     * Swallows a clone failure and returns null.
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
        displayer.display(this.iCount, "iCount");
    }

    /**
     * Two responses are equal only when both are exactly this class and their counts match.
     */
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (other != null)
        {
            if (CommentMsgNumRsp.class != other.getClass())
                return false;
            CommentMsgNumRsp that = (CommentMsgNumRsp)other;
            if (!JceUtil.equals(this.iCount, that.iCount))
                return false;
            return true;
        }
        return false;
    }

    public int hashCode()
    {
        return Arrays.hashCode(new int[] { JceUtil.hashCode(this.iCount) });
    }

    public void readFrom(JceInputStream input)
    {
        // If tag 0 is absent, iCount keeps its current value, 0 on a new object.
        this.iCount = input.read(this.iCount, 0, false);
    }

    public void writeTo(JceOutputStream output)
    {
        // Always written, so a count of 0 is sent explicitly.
        output.write(this.iCount, 0);
    }

    /**
     * Accepts any int, including negative values.
     */
    public CommentMsgNumRsp(int iCount)
    {
        this.iCount = iCount;
    }

    public String className()
    {
        return "ZB.CommentMsgNumRsp";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.CommentMsgNumRsp";
    }
}
