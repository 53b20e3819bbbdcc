/*
 * Bundles a UserId struct with a string and three ints as a JCE struct, serialized under tags 0 to
 * 4. readFrom decodes the nested UserId by handing the stream a shared static template instance,
 * and writeTo skips the UserId and the string when they are null. equals, hashCode and display
 * cover the same five fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class StickerOperateReq extends JceStruct
        implements Cloneable
{

    /**
     * Provides one template shared by all instances and created on the first readFrom. The stream
     * reads tag 0 using its type, and the decoded result is what lands in tId.
     */
    static UserId cache_tId;
    public UserId tId;
    public String sStickerId;
    public int iOp;
    public int iFrom;
    public int iFlag;

    public StickerOperateReq()
    {
        // tId starts null, so a default instance writes no tag 0 until a UserId is assigned.
        tId = null;
        sStickerId = "";
        iOp = 0;
        iFrom = 0;
        iFlag = 0;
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
        jcedisplayer.display(tId, "tId");
        jcedisplayer.display(sStickerId, "sStickerId");
        jcedisplayer.display(iOp, "iOp");
        jcedisplayer.display(iFrom, "iFrom");
        jcedisplayer.display(iFlag, "iFlag");
    }

    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(StickerOperateReq.class != obj.getClass())
            return false;
        StickerOperateReq stickeroperatereq = (StickerOperateReq)obj;
        return JceUtil.equals(tId, stickeroperatereq.tId) && JceUtil.equals(sStickerId, stickeroperatereq.sStickerId) && JceUtil.equals(iOp, stickeroperatereq.iOp) && JceUtil.equals(iFrom, stickeroperatereq.iFrom) && JceUtil.equals(iFlag, stickeroperatereq.iFlag);
    }

    public int hashCode()
    {
        return Arrays.hashCode(new int[] {
            JceUtil.hashCode(tId), JceUtil.hashCode(sStickerId), JceUtil.hashCode(iOp), JceUtil.hashCode(iFrom), JceUtil.hashCode(iFlag)
        });
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        // The template must exist before the read call below, which needs an instance of the
        // nested struct type.
        if(cache_tId == null)
            cache_tId = new UserId();
        // read returns a general struct type here, hence the cast back to UserId.
        tId = (UserId)jceinputstream.read(cache_tId, 0, false);
        sStickerId = jceinputstream.readString(1, false);
        iOp = jceinputstream.read(iOp, 2, false);
        iFrom = jceinputstream.read(iFrom, 3, false);
        iFlag = jceinputstream.read(iFlag, 4, false);
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        // The nested struct and the string are written only when non-null; the three ints are
        // always written.
        if(tId != null)
            jceoutputstream.write(tId, 0);
        if(sStickerId != null)
            jceoutputstream.write(sStickerId, 1);
        jceoutputstream.write(iOp, 2);
        jceoutputstream.write(iFrom, 3);
        jceoutputstream.write(iFlag, 4);
    }

    public StickerOperateReq(UserId userid, String stickerId, int op, int from, int flag)
    {
        tId = null;
        sStickerId = "";
        iOp = 0;
        iFrom = 0;
        iFlag = 0;
        tId = userid;
        sStickerId = stickerId;
        iOp = op;
        iFrom = from;
        iFlag = flag;
    }

    public String className()
    {
        return "ZB.StickerOperateReq";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.StickerOperateReq";
    }
}
