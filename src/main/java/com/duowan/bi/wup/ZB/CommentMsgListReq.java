/*
 * Request naming a user (tId) and a starting id (lBeginId) for listing comment messages, encoded
 * under JCE tags 0 and 1. readFrom decodes the user through a static UserId template built on
 * first use. writeTo skips tId when it is null but always writes lBeginId.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class CommentMsgListReq extends JceStruct implements Cloneable
{
    /**
     * Template for the nested UserId, created on the first readFrom and shared by all instances.
     */
    static UserId cache_tId;


    /**
     * Left out of the encoded output when null.
     */
    public UserId tId = null;

    /**
     * Written even when 0; on read, a missing tag keeps the current value.
     */
    public long lBeginId = 0L;

    public CommentMsgListReq()
    {
    }

    /**
     * A clone failure is swallowed and null is returned.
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
        displayer.display(this.lBeginId, "lBeginId");
    }

    /**
     * Equal only to an object of exactly this class with matching tId and lBeginId.
     */
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (other != null)
        {
            if (CommentMsgListReq.class != other.getClass())
                return false;
            CommentMsgListReq that = (CommentMsgListReq)other;
            if ((!JceUtil.equals(this.tId, that.tId)) || (!JceUtil.equals(this.lBeginId, that.lBeginId)))
                return false;
            return true;
        }
        return false;
    }

    public int hashCode()
    {
        return Arrays.hashCode(new int[] { JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lBeginId) });
    }

    public void readFrom(JceInputStream input)
    {
        if (cache_tId == null)
        {
            cache_tId = new UserId();
        }
        // Optional read of the nested UserId, since a null tId is never written.
        this.tId = ((UserId)input.read(cache_tId, 0, false));
        this.lBeginId = input.read(this.lBeginId, 1, false);
    }

    public void writeTo(JceOutputStream output)
    {
        if (this.tId != null)
        {
            output.write(this.tId, 0);
        }
        output.write(this.lBeginId, 1);
    }

    /**
     * Stores tId by reference, without copying it.
     */
    public CommentMsgListReq(UserId tId, long lBeginId)
    {
        this.tId = tId;
        this.lBeginId = lBeginId;
    }

    /**
     * Fixed module-qualified name, not derived from the class.
     */
    public String className()
    {
        return "ZB.CommentMsgListReq";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.CommentMsgListReq";
    }
}
