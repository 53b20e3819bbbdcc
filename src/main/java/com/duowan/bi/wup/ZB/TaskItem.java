/*
 * Represents one task entry as a JCE struct of five fields (an int id, two strings, an int and a
 * boolean), serialized under tags 0 to 4. readFrom and writeTo must keep these tag numbers paired.
 * equals, hashCode and display visit the same five fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class TaskItem extends JceStruct
        implements Cloneable
{

    public int iTaskId;

    public String sDesc;

    public int iExpValue;

    public boolean bDone;

    public String sSubDesc;

    /**
     * Defaults are zero, empty strings and false, so a fresh instance writes all five tags.
     */
    public TaskItem()
    {
        iTaskId = 0;
        sDesc = "";
        iExpValue = 0;
        bDone = false;
        sSubDesc = "";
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
        jcedisplayer.display(iTaskId, "iTaskId");
        jcedisplayer.display(sDesc, "sDesc");
        jcedisplayer.display(iExpValue, "iExpValue");
        jcedisplayer.display(bDone, "bDone");
        jcedisplayer.display(sSubDesc, "sSubDesc");
    }

    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(TaskItem.class != obj.getClass())
            return false;
        TaskItem taskitem = (TaskItem)obj;
        // All five fields must match; bDone is compared through the boolean overload of
        // JceUtil.equals.
        return JceUtil.equals(iTaskId, taskitem.iTaskId) && JceUtil.equals(sDesc, taskitem.sDesc) && JceUtil.equals(iExpValue, taskitem.iExpValue) && JceUtil.equals(bDone, taskitem.bDone) && JceUtil.equals(sSubDesc, taskitem.sSubDesc);
    }

    public int hashCode()
    {
        return Arrays.hashCode(new int[] {
            JceUtil.hashCode(iTaskId), JceUtil.hashCode(sDesc), JceUtil.hashCode(iExpValue), JceUtil.hashCode(bDone), JceUtil.hashCode(sSubDesc)
        });
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        // Each read is optional; the primitive fields, including bDone at tag 3, fall back to
        // their current values when their tag is missing.
        iTaskId = jceinputstream.read(iTaskId, 0, false);
        sDesc = jceinputstream.readString(1, false);
        iExpValue = jceinputstream.read(iExpValue, 2, false);
        bDone = jceinputstream.read(bDone, 3, false);
        sSubDesc = jceinputstream.readString(4, false);
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        // Both strings are null-checked before writing, while the id, the int at tag 2 and the
        // boolean are always written.
        jceoutputstream.write(iTaskId, 0);
        if(sDesc != null)
            jceoutputstream.write(sDesc, 1);
        jceoutputstream.write(iExpValue, 2);
        jceoutputstream.write(bDone, 3);
        if(sSubDesc != null)
            jceoutputstream.write(sSubDesc, 4);
    }

    /**
     * Replaces the defaults with the arguments one for one; null strings are kept as given and
     * later omitted by writeTo.
     */
    public TaskItem(int taskId, String desc, int expValue, boolean done, String subDesc)
    {
        iTaskId = 0;
        sDesc = "";
        iExpValue = 0;
        bDone = false;
        sSubDesc = "";
        iTaskId = taskId;
        sDesc = desc;
        iExpValue = expValue;
        bDone = done;
        sSubDesc = subDesc;
    }

    public String className()
    {
        return "ZB.TaskItem";
    }

    /**
     * Returns the Java package-qualified name, matching this file's package and class.
     */
    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.TaskItem";
    }
}
