/*
 * Carries one UserId as a JCE-serialisable request: writeTo puts it on tag 0 when it is set,
 * readFrom takes it back from tag 0, and equals, hashCode, display and clone all work from that
 * single field.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ChatSessionListReq extends JceStruct implements Cloneable{

    public UserId tId = null;

    public ChatSessionListReq()
	{
	}

	public ChatSessionListReq(UserId tId)
	{
		this.tId = tId;
	}

	public String className()
	{
		return "ZB.ChatSessionListReq";
	}

	public String fullClassName()
	{
		return "com.duowan.bi.wup.ZB.ChatSessionListReq";
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(tId, "tId");
	}

	public boolean equals(Object _o)
	{
		if (this == _o)
		{
			return true;
		}
		if (_o == null || ChatSessionListReq.class != _o.getClass())
		{
			return false;
		}

		ChatSessionListReq _t = (ChatSessionListReq)_o;

		return 
			JceUtil.equals(tId, _t.tId);
	}

	public int hashCode()
	{
		return Arrays.hashCode(new int[] {
			JceUtil.hashCode(tId)
		});
	}

	public void readFrom(JceInputStream _is)
	{
		// The static prototype is built once and then reused by every instance; the stream decodes
		// tag 0 against it to know which type to produce.
		if(null == cache_tId)
		{
			cache_tId = new UserId();
		}
		tId = (UserId) _is.read(cache_tId, 0, false);
	}

	public void writeTo(JceOutputStream _os)
	{
		// A null tId writes nothing, so tag 0 is simply absent from the encoded output.
		if(null != tId)
		{		
			_os.write(tId, 0);
		}
	}

    public Object clone()
	{
		try
		{
            return (ChatSessionListReq)super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			return null;
		}
	}

	static UserId cache_tId = null;
}
