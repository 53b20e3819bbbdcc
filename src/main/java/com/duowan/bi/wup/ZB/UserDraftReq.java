/*
 * Request holding a UserId, a target user id and a start position, mapped to JCE tags 0, 1 and 2.
 * writeTo omits tId when it is null but always writes both longs, so zero values are still sent.
 * readFrom reads all three as optional, so the long fields keep their current values when their
 * tags are missing. The static cache_tId is shared by all instances as the decoding template for
 * tag 0.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
* 用户草稿箱请求
*/
public class UserDraftReq extends JceStruct implements Cloneable
{
    //用户Id
    public UserId tId = null;

    //目标用户id
    public long lUserId = 0L;

    //请求起始位置
    public long lBeginId = 0L;

    public UserDraftReq()
    {
    }

    public Object clone()
    {
        Object o = null;
        try
        {

            // The copy is shallow: the clone refers to the same tId object, while the two longs
            // are copied by value.
            o = super.clone();
        }
        catch(CloneNotSupportedException e)
        {
        }
        return o;
    }


    public void display(StringBuilder sb, int level)
    {
        JceDisplayer _os_ = new JceDisplayer(sb, level);
        _os_.display(tId, "tId");
        _os_.display(lUserId, "lUserId");
        _os_.display(lBeginId, "lBeginId");
    }


    public boolean equals(Object o)
    {
        if(this == o)
        {
            return true;
        }
        // The exact class comparison makes a subclass instance unequal even when its fields match.
        if(null == o || UserDraftReq.class != o.getClass())
        {
            return false;
        }
        UserDraftReq t = (UserDraftReq) o;
        return (JceUtil.equals(tId, t.tId))
            && (JceUtil.equals(lUserId, t.lUserId))
            && (JceUtil.equals(lBeginId, t.lBeginId));
    }

    public int hashCode()
    {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(tId), JceUtil.hashCode(lUserId), JceUtil.hashCode(lBeginId)});
    }

    public void readFrom(JceInputStream _is)
    {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // The cast is needed because read is handed the template and returns a general struct
        // type. The cache is created on the first call only.
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        // The current values, 0L on a fresh object, serve as fallbacks, so a request without tags
        // 1 and 2 decodes with both set to zero.
        this.lUserId = _is.read(lUserId, 1, false);
        this.lBeginId = _is.read(lBeginId, 2, false);
    }

    public void writeTo(JceOutputStream _os)
    {
        if (null != tId)
        {
            _os.write(tId, 0);
        }
        // Both longs are written with no null check, since a primitive cannot be null.
        _os.write(lUserId, 1);
        _os.write(lBeginId, 2);
    }

    /**
     * Declared after its use in readFrom; a static field's position in the class has no effect.
     */
    static UserId cache_tId;

    /**
     * Stores the arguments directly, so a null tId is accepted and later left out of the output by
     * writeTo.
     */
    public UserDraftReq(UserId tId, long lUserId, long lBeginId)
    {
        this.tId = tId;
        this.lUserId = lUserId;
        this.lBeginId = lBeginId;
    }

    public String className() {
        return "ZB.UserDraftReq";
    }
    
    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.UserDraftReq";
    }
}
