/*
 * Carries a request to change a comment's state: the comment, media and parent comment ids plus
 * the new state. All four fields are primitives, so writeTo emits tags 0 to 3 every time. readFrom
 * reads them back under the same tags, keeping the current value of any tag that is missing. There
 * are no nested structures, so no cached templates are needed. state is not range-checked, so
 * values other than 0 or 1 pass through unchanged.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 修改评论请求结构
 */
public class CommentModifyReq extends JceStruct implements Cloneable
{

    /**
     * 评论id
     */
    public long comid = 0L;

    /**
     * 媒体id
     */
    public long momid = 0L;

    /**
     * 父评论id
     */
    public long parentcomid = 0L;

    /**
     * 0 正常 1 隐藏
     */
    public int state = 0;

    public CommentModifyReq()
    {
    }

    /**
     * Any clone failure is swallowed and yields null.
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
        displayer.display(this.comid, "comid");
        displayer.display(this.momid, "momid");
        displayer.display(this.parentcomid, "parentcomid");
        displayer.display(this.state, "state");
    }

    /**
     * Only an object of exactly this class can be equal; all four values must match, the same
     * fields hashCode combines.
     */
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (other != null)
        {
            if (CommentModifyReq.class != other.getClass())
                return false;
            CommentModifyReq that = (CommentModifyReq)other;
            if ((!JceUtil.equals(this.comid, that.comid)) || (!JceUtil.equals(this.momid, that.momid)) || (!JceUtil.equals(this.parentcomid, that.parentcomid)) || (!JceUtil.equals(this.state, that.state)))
                return false;
            return true;
        }
        return false;
    }

    public int hashCode()
    {
        return Arrays.hashCode(new int[] { JceUtil.hashCode(this.comid), JceUtil.hashCode(this.momid), JceUtil.hashCode(this.parentcomid), JceUtil.hashCode(this.state) });
    }

    public void readFrom(JceInputStream input)
    {
        // Each read takes the field's current value as its default, so on a new object an absent
        // tag gives 0.
        this.comid = input.read(this.comid, 0, false);
        this.momid = input.read(this.momid, 1, false);
        this.parentcomid = input.read(this.parentcomid, 2, false);
        this.state = input.read(this.state, 3, false);
    }

    /**
     * Writes every field unconditionally; tag numbers must stay in step with readFrom.
     */
    public void writeTo(JceOutputStream output)
    {
        output.write(this.comid, 0);
        output.write(this.momid, 1);
        output.write(this.parentcomid, 2);
        output.write(this.state, 3);
    }

    /**
     * Assigns the values directly, without checking the ids or the state.
     */
    public CommentModifyReq(long comid, long momid, long parentcomid, int state)
    {
        this.comid = comid;
        this.momid = momid;
        this.parentcomid = parentcomid;
        this.state = state;
    }

    /**
     * Fixed module-qualified name, independent of the Java package.
     */
    public String className()
    {
        return "ZB.CommentModifyReq";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.CommentModifyReq";
    }
}
