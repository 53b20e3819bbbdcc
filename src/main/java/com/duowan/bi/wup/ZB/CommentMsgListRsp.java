/*
 * Reply holding a list of CommentMsg entries and the next starting id, encoded under tags 0 and 1.
 * Decoding a list needs a template whose one element tells the reader the entry type. That
 * template is built once into a static field and shared by all instances. writeTo leaves the list
 * out entirely when it is null, which differs from sending an empty list.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class CommentMsgListRsp extends JceStruct implements Cloneable
{
    /**
     * Shared one-element template, filled on the first readFrom.
     */
    static ArrayList<CommentMsg> cache_vMsg;

    /**
     * 消息列表
     */
    public ArrayList<CommentMsg> vMsg = null;

    /**
     * 下次拉取的起始ID号
     */
    public long lNextBeginId = 0L;

    public CommentMsgListRsp()
    {
    }

    /**
     * Returns null rather than throwing if cloning fails.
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
        displayer.display(this.vMsg, "vMsg");
        displayer.display(this.lNextBeginId, "lNextBeginId");
    }

    /**
     * Lists compare through JceUtil, so two null lists are equal while a null and an empty list
     * are not.
     */
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (other != null)
        {
            if (CommentMsgListRsp.class != other.getClass())
                return false;
            CommentMsgListRsp that = (CommentMsgListRsp)other;
            if ((!JceUtil.equals(this.vMsg, that.vMsg)) || (!JceUtil.equals(this.lNextBeginId, that.lNextBeginId)))
                return false;
            return true;
        }
        return false;
    }

    public int hashCode()
    {
        // Combines the list's and the id's hashes in order, matching the fields equals compares.
        return Arrays.hashCode(new int[] { JceUtil.hashCode(this.vMsg), JceUtil.hashCode
                (this.lNextBeginId) });
    }

    public void readFrom(JceInputStream input)
    {
        if (cache_vMsg == null)
        {
            // The single empty CommentMsg only tells the reader the element type.
            cache_vMsg = new ArrayList();
            CommentMsg element = new CommentMsg();
            cache_vMsg.add(element);
        }
        this.vMsg = ((ArrayList)input.read(cache_vMsg, 0, false));
        // A missing tag 1 leaves lNextBeginId at its current value.
        this.lNextBeginId = input.read(this.lNextBeginId, 1, false);
    }

    public void writeTo(JceOutputStream output)
    {
        if (this.vMsg != null)
        {
            output.write(this.vMsg, 0);
        }
        // Always written, even when 0.
        output.write(this.lNextBeginId, 1);
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show here.
     */
    public CommentMsgListRsp(ArrayList<CommentMsg> vMsg, long lNextBeginId)
    {
        this.vMsg = vMsg;
        this.lNextBeginId = lNextBeginId;
    }

    public String className()
    {
        return "ZB.CommentMsgListRsp";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.CommentMsgListRsp";
    }
}
