/*
 * Wraps a single nested UserId as a JCE struct under tag 0. It decodes that struct through a
 * shared static template and omits it on write when it is null.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SurveyWindowReq extends JceStruct
        implements Cloneable
{

    /**
     * Shared template for decoding tag 0, built on the first readFrom and reused by every instance
     * afterward.
     */
    static UserId cache_tId;
    public UserId tId;

    public SurveyWindowReq()
    {
        // Null by default, so writeTo emits nothing until a UserId is set.
        tId = null;
    }

    public Object clone()
    {
        Object obj = null;
        try
        {
            obj = super.clone();
        }
        catch(CloneNotSupportedException cloneexception) { }
        return obj;
    }

    public void display(StringBuilder stringbuilder, int i)
    {
        (new JceDisplayer(stringbuilder, i)).display(tId, "tId");
    }

    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(SurveyWindowReq.class != obj.getClass())
            return false;
        SurveyWindowReq surveywindowreq = (SurveyWindowReq)obj;
        return JceUtil.equals(tId, surveywindowreq.tId);
    }

    public int hashCode()
    {
        // Computes a single-field hash, 31 plus JceUtil.hashCode(tId), which agrees with equals
        // because equals also compares only tId.
        return Arrays.hashCode(new int[] {
            JceUtil.hashCode(tId)
        });
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        if(cache_tId == null)
            cache_tId = new UserId();
        tId = (UserId)jceinputstream.read(cache_tId, 0, false);
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        if(tId != null)
            jceoutputstream.write(tId, 0);
    }

    /**
     * Stores userid as given; null is allowed and makes the struct write nothing.
     */
    public SurveyWindowReq(UserId userid)
    {
        tId = null;
        tId = userid;
    }

    public String className()
    {
        return "ZB.SurveyWindowReq";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.SurveyWindowReq";
    }
}
