/*
 * Wraps a single string field as a JCE struct, read and written under tag 0, with equals, hashCode
 * and display over that one field.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SurveyWindowRsp extends JceStruct
        implements Cloneable
{

    public String sJumpUrl;

    public SurveyWindowRsp()
    {
        // Starts as an empty string, so a default instance writes tag 0.
        sJumpUrl = "";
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
        (new JceDisplayer(stringbuilder, i)).display(sJumpUrl, "sJumpUrl");
    }

    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(SurveyWindowRsp.class != obj.getClass())
            return false;
        SurveyWindowRsp surveywindowrsp = (SurveyWindowRsp)obj;
        return JceUtil.equals(sJumpUrl, surveywindowrsp.sJumpUrl);
    }

    public int hashCode()
    {
        return Arrays.hashCode(new int[] {
            JceUtil.hashCode(sJumpUrl)
        });
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        // The tag is read as optional, so a stream without tag 0 is not rejected at this call.
        sJumpUrl = jceinputstream.readString(0, false);
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        // A null value is skipped rather than written, leaving tag 0 absent from the stream.
        if(sJumpUrl != null)
            jceoutputstream.write(sJumpUrl, 0);
    }

    /**
     * Overwrites the empty default with jumpUrl as given, null included.
     */
    public SurveyWindowRsp(String jumpUrl)
    {
        sJumpUrl = "";
        sJumpUrl = jumpUrl;
    }

    public String className()
    {
        return "ZB.SurveyWindowRsp";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.SurveyWindowRsp";
    }
}
