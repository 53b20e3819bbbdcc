/*
 * Wraps a single string field as a JCE struct, read and written under tag 0.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class StickTopRsp extends JceStruct
        implements Cloneable
{

    public String sMsg;

    public StickTopRsp()
    {
        // Starts as an empty string rather than null, so a default instance still writes tag 0.
        sMsg = "";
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
        (new JceDisplayer(stringbuilder, i)).display(sMsg, "sMsg");
    }

    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(StickTopRsp.class != obj.getClass())
            return false;
        StickTopRsp sticktoprsp = (StickTopRsp)obj;
        return JceUtil.equals(sMsg, sticktoprsp.sMsg);
    }

    public int hashCode()
    {
        // With one field, Arrays.hashCode gives 31 + h, where h is JceUtil.hashCode(sMsg); for
        // example, h = 5 yields 36.
        return Arrays.hashCode(new int[] {
            JceUtil.hashCode(sMsg)
        });
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        sMsg = jceinputstream.readString(0, false);
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        // A null message writes nothing, so the stream then has no tag 0 at all.
        if(sMsg != null)
            jceoutputstream.write(sMsg, 0);
    }

    /**
     * Stores msg as given; passing null makes writeTo emit an empty struct.
     */
    public StickTopRsp(String msg)
    {
        sMsg = "";
        sMsg = msg;
    }

    public String className()
    {
        return "ZB.StickTopRsp";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.StickTopRsp";
    }
}
