/*
 * Carries six numeric fields (five ints and one long) as a JCE struct, and converts them to and
 * from the JCE wire format. writeTo emits tags 0 to 5 in field order, and readFrom reads the same
 * tags back, so both must keep the same tag numbers. Every field is primitive, so nothing is
 * null-checked and every field is always written.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class StickTopReq extends JceStruct
        implements Cloneable
{

    public int iId;
    public int iStickSrc;
    public long lStickId;
    public int iState;
    public int iBeginTime;
    public int iEndTime;

    /**
     * Zeroes all six fields; because no field can be null, every instance writes all six tags.
     */
    public StickTopReq()
    {
        iId = 0;
        iStickSrc = 0;
        lStickId = 0L;
        iState = 0;
        iBeginTime = 0;
        iEndTime = 0;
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
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
        jcedisplayer.display(iId, "iId");
        jcedisplayer.display(iStickSrc, "iStickSrc");
        jcedisplayer.display(lStickId, "lStickId");
        jcedisplayer.display(iState, "iState");
        jcedisplayer.display(iBeginTime, "iBeginTime");
        jcedisplayer.display(iEndTime, "iEndTime");
    }

    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        // Requires an exact class match, which keeps subclasses unequal to this type.
        if(StickTopReq.class != obj.getClass())
            return false;
        StickTopReq sticktopreq = (StickTopReq)obj;
        return JceUtil.equals(iId, sticktopreq.iId) && JceUtil.equals(iStickSrc, sticktopreq.iStickSrc) && JceUtil.equals(lStickId, sticktopreq.lStickId) && JceUtil.equals(iState, sticktopreq.iState) && JceUtil.equals(iBeginTime, sticktopreq.iBeginTime) && JceUtil.equals(iEndTime, sticktopreq.iEndTime);
    }

    public int hashCode()
    {
        // Hashes the same six fields that equals compares. lStickId is a long, and
        // JceUtil.hashCode reduces it to an int before Arrays.hashCode folds the list.
        return Arrays.hashCode(new int[] {
            JceUtil.hashCode(iId), JceUtil.hashCode(iStickSrc), JceUtil.hashCode(lStickId), JceUtil.hashCode(iState), JceUtil.hashCode(iBeginTime), JceUtil.hashCode(iEndTime)
        });
    }

    /**
     * Every tag is optional. Each field's current value, zero on a fresh instance, is passed in
     * and comes back unchanged when its tag is missing.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        iId = jceinputstream.read(iId, 0, false);
        iStickSrc = jceinputstream.read(iStickSrc, 1, false);
        lStickId = jceinputstream.read(lStickId, 2, false);
        iState = jceinputstream.read(iState, 3, false);
        iBeginTime = jceinputstream.read(iBeginTime, 4, false);
        iEndTime = jceinputstream.read(iEndTime, 5, false);
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(iId, 0);
        jceoutputstream.write(iStickSrc, 1);
        jceoutputstream.write(lStickId, 2);
        jceoutputstream.write(iState, 3);
        jceoutputstream.write(iBeginTime, 4);
        jceoutputstream.write(iEndTime, 5);
    }

    /**
     * Sets the defaults first and then overwrites them with the arguments, leaving each field
     * equal to its argument.
     */
    public StickTopReq(int id, int stickSrc, long stickId, int state, int beginTime, int endTime)
    {
        iId = 0;
        iStickSrc = 0;
        lStickId = 0L;
        iState = 0;
        iBeginTime = 0;
        iEndTime = 0;
        iId = id;
        iStickSrc = stickSrc;
        lStickId = stickId;
        iState = state;
        iBeginTime = beginTime;
        iEndTime = endTime;
    }

    public String className()
    {
        return "ZB.StickTopReq";
    }

    /**
     * Returns the Java package-qualified name; className gives the shorter ZB form.
     */
    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.StickTopReq";
    }
}
