/*
 * Serializable record of two long ids and two int codes that moves through JCE streams. writeTo
 * emits the four fields under tags 0 to 3, and readFrom reads the same tags back, so the tag
 * numbers in the two methods must stay paired. equals and hashCode both cover exactly these four
 * fields, and display prints them in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class AuditDraftReq extends JceStruct implements Cloneable
{
    public long lUid = 0L;

    public long lDraftId = 0L;

    public int iFrom = 0;

    public int iOp = 0;

    public AuditDraftReq()
    {
    }

    /**
     * Returns null rather than throwing if super.clone reports CloneNotSupportedException.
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

    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(lUid, "lUid");
        displayer.display(lDraftId, "lDraftId");
        displayer.display(iFrom, "iFrom");
        displayer.display(iOp, "iOp");
    }

    /**
     * Only an object of exactly this class can match, so a subclass instance always compares
     * unequal.
     */
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (null != o)
            if (AuditDraftReq.class == o.getClass())
            {
                AuditDraftReq req = (AuditDraftReq)o;
                return (JceUtil.equals(lUid, req.lUid)) && (JceUtil.equals(lDraftId, req.lDraftId)) && (JceUtil.equals(iFrom, req.iFrom)) && (JceUtil.equals(iOp, req.iOp));
            }
        return false;
    }

    public int hashCode()
    {
        return Arrays.hashCode(new int[] { JceUtil.hashCode(lUid), JceUtil.hashCode(lDraftId), JceUtil.hashCode(iFrom), JceUtil.hashCode(iOp) });
    }

    /**
     * Every tag is read as optional, and each read passes the field's current value, which the
     * stream hands back when that tag is absent.
     */
    public void readFrom(JceInputStream stream)
    {
        lUid = stream.read(lUid, 0, false);
        lDraftId = stream.read(lDraftId, 1, false);
        iFrom = stream.read(iFrom, 2, false);
        iOp = stream.read(iOp, 3, false);
    }

    public void writeTo(JceOutputStream stream)
    {
        stream.write(lUid, 0);
        stream.write(lDraftId, 1);
        stream.write(iFrom, 2);
        stream.write(iOp, 3);
    }

    public AuditDraftReq(long lUid, long lDraftId, int iFrom, int iOp)
    {
        this.lUid = lUid;
        this.lDraftId = lDraftId;
        this.iFrom = iFrom;
        this.iOp = iOp;
    }

    /**
     * Short name carrying the ZB prefix, while fullClassName adds the Java package.
     */
    public String className()
    {
        return "ZB.AuditDraftReq";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.AuditDraftReq";
    }
}
