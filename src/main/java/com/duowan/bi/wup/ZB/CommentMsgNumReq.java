/*
 * Request to count a user's messages from a given source, encoded under JCE tag 0 (tId) and tag 1
 * (iSrc). readFrom decodes the user through a lazily created static UserId template. writeTo omits
 * tId when it is null but always writes iSrc.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 获取消息数请求结构
 */
public class CommentMsgNumReq extends JceStruct implements Cloneable
{
    /**
     * Template for tag 0, created once on the first read and shared across instances.
     */
    static UserId cache_tId;

    public UserId tId = null;

    /**
     * 消息Src来源
     */
    public int iSrc = 0;

    public CommentMsgNumReq()
    {
    }

    /**
     * A clone failure leaves o null and returns it.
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
        displayer.display(this.tId, "tId");
        displayer.display(this.iSrc, "iSrc");
    }

    /**
     * Requires the exact class and matching tId and iSrc; hashCode uses the same two fields.
     */
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (other != null)
        {
            if (CommentMsgNumReq.class != other.getClass())
                return false;
            CommentMsgNumReq that = (CommentMsgNumReq)other;
            if ((!JceUtil.equals(this.tId, that.tId)) || (!JceUtil.equals(this.iSrc, that.iSrc)))
                return false;
            return true;
        }
        return false;
    }

    public int hashCode()
    {
        return Arrays.hashCode(new int[] { JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iSrc) });
    }

    public void readFrom(JceInputStream input)
    {
        if (cache_tId == null)
        {
            cache_tId = new UserId();
        }
        // Optional, since writeTo skips a null tId.
        this.tId = ((UserId)input.read(cache_tId, 0, false));
        // A missing tag 1 keeps iSrc at its current value, 0 on a new object.
        this.iSrc = input.read(this.iSrc, 1, false);
    }

    public void writeTo(JceOutputStream output)
    {
        if (this.tId != null)
        {
            output.write(this.tId, 0);
        }
        // Primitive, written unconditionally.
        output.write(this.iSrc, 1);
    }

    /**
     * No check on iSrc; any int is accepted.
     */
    public CommentMsgNumReq(UserId tId, int iSrc)
    {
        this.tId = tId;
        this.iSrc = iSrc;
    }

    public String className()
    {
        return "ZB.CommentMsgNumReq";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.CommentMsgNumReq";
    }
}
