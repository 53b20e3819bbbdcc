/*
 * Wraps a list of ChatSession values for JCE transfer on tag 0. writeTo and readFrom must keep
 * using the same tag, and the other methods compare, hash, print or shallow-copy that one list.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class ChatSessionListRsp extends JceStruct implements Cloneable{

    public ArrayList<ChatSession> vChat = null;

    public ChatSessionListRsp()
	{
	}

	public ChatSessionListRsp(ArrayList<ChatSession> vChat)
	{
		this.vChat = vChat;
	}

	public String className()
	{
		return "ZB.ChatSessionListRsp";
	}

	public String fullClassName()
	{
		return "com.duowan.bi.wup.ZB.ChatSessionListRsp";
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(vChat, "vChat");
	}

	public boolean equals(Object _o)
	{
		if (this == _o)
		{
			return true;
		}
		if (_o == null || ChatSessionListRsp.class != _o.getClass())
		{
			return false;
		}

		ChatSessionListRsp _t = (ChatSessionListRsp)_o;

		return 
			JceUtil.equals(vChat, _t.vChat);
	}

	public int hashCode()
	{
		return Arrays.hashCode(new int[] {
			JceUtil.hashCode(vChat)
		});
	}

	public void readFrom(JceInputStream _is)
	{
		// The shared prototype list holds one empty ChatSession so the reader can tell the element
		// type; it is built on the first read and then kept for all instances.
		if(null == cache_vChat)
		{
			cache_vChat = new ArrayList<ChatSession>();
		    cache_vChat.add(new ChatSession());
		}
		vChat = (ArrayList<ChatSession>) _is.read(cache_vChat, 0, false);
	}

	public void writeTo(JceOutputStream _os)
	{
		if(null != vChat)
		{		
			_os.write(vChat, 0);
		}
	}

    public Object clone()
	{
		try
		{
            // super.clone copies field references only, so the clone and the original share the
            // same list object.
            return (ChatSessionListRsp)super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			return null;
		}
	}

	static ArrayList<ChatSession> cache_vChat = null;
}
