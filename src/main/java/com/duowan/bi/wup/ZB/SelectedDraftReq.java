/*
 * Carries one UserId under JCE tag 0 as a request payload: writeTo emits it only when it is set,
 * readFrom restores it through a shared static template, and equals and hashCode both compare just
 * that field, so they stay consistent.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SelectedDraftReq extends JceStruct implements Cloneable
{
	public UserId tId = null;

	public SelectedDraftReq() 
	{
	}

	public Object clone() 
	{  
		Object o = null;  
		try 
		{  
			o = super.clone();  
		} catch(CloneNotSupportedException e) 
		{
		}  
		return o;  
	}  
	 
	public void display(StringBuilder sb, int l) 
	{  
		JceDisplayer _ds = new JceDisplayer(sb, l);  
		_ds.display(this.tId, "tId");	
	}



	public boolean equals(Object o) 
	{  
		if (this == o) 
			return true;
	
		if (null == o || SelectedDraftReq.class != o.getClass()) 
			return false;

		SelectedDraftReq t = (SelectedDraftReq) o;
	
		return (JceUtil.equals(this.tId, t.tId));	
	}  



	public int hashCode() 
	{  
		return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId)});
	}
	
	/**
	 * The static cache_tId is created lazily on the first read and then shared by every instance
	 * as the type template that the stream decodes tag 0 against; false marks the tag optional.
	 */
	public void readFrom(JceInputStream _is) 
	{  
		if (cache_tId == null)
		{
			cache_tId = new UserId();
		}
		this.tId = (UserId) _is.read(cache_tId, 0, false);	
	}



	public void writeTo(JceOutputStream _os) 
	{  
		if (null != this.tId) 
		{  
			_os.write((JceStruct)this.tId, 0);  
		}  
	}

	public SelectedDraftReq(UserId tId) 
	{
		this.tId = tId;
	}

	static UserId cache_tId;

	public String className() 
	{
		return "ZB.SelectedDraftReq";
	}

	public String fullClassName() 
	{
		return "com.duowan.bi.wup.ZB.SelectedDraftReq";
	}

}
