/*
 * Carries a user's notification-message request as a JCE struct, with a UserId at tag 0 and a long
 * lBeginId at tag 1. readFrom decodes the nested UserId through a static prototype shared by all
 * instances. writeTo drops tId when it is null but always writes lBeginId.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class NotifyMsgReq extends JceStruct implements Cloneable {
	/**
	 * Null by default, so a default-constructed request writes only tag 1.
	 */
	public UserId tId = null;
	public long lBeginId = 0L;

	public NotifyMsgReq() {
	}

    @Override
    public Object clone()
    {
        // Shallow copy: the clone holds the same UserId object as the original.
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch (CloneNotSupportedException ex) 
        {
        }
        return o;
    }

    @Override
    public void display(StringBuilder sb, int l)
    {
        JceDisplayer _ds = new JceDisplayer(sb, l);
        _ds.display(tId, "tId");
        _ds.display(lBeginId, "lBeginId");
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (null == o || o.getClass() != NotifyMsgReq.class) {
            return false;
        }
        NotifyMsgReq t = (NotifyMsgReq) o;
        return (JceUtil.equals(tId, t.tId)) && (JceUtil.equals(lBeginId, t.lBeginId));
    }

    @Override
    public int hashCode()
    {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(tId),
                JceUtil.hashCode(lBeginId)});
    }

	@Override
    public void readFrom(JceInputStream _is)
	{
		// Created once and reused; it only tells the stream which struct type to decode for tag 0.
		if(cache_tId == null) {
			cache_tId = new UserId();
		}
		// The generic read returns a JceStruct, hence the cast to UserId.
		this.tId = (UserId) _is.read(cache_tId, 0, false);
		this.lBeginId = _is.read(this.lBeginId, 1, false);
	}

	@Override
    public void writeTo(JceOutputStream _os)
	{
		// A null tId is skipped, so the reader sees tag 0 as absent.
		if(null != this.tId) {
				_os.write(this.tId, 0);
		}

		// Written unconditionally, even when zero.
		_os.write(this.lBeginId, 1);
	}

    static UserId cache_tId;

    public NotifyMsgReq(UserId tId, long lBeginId) {
        this.tId = tId;
        this.lBeginId = lBeginId;
    }

    public String className()
    {
        return "ZB.NotifyMsgReq";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.NotifyMsgReq";
    }
}
