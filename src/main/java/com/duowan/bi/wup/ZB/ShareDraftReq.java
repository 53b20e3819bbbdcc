/*
 * Request payload pairing a UserId with lDraftId, iFlag and iGetTime under JCE tags 0 to 3.
 * writeTo and readFrom walk the tags in the same ascending order, equals and hashCode cover all
 * four fields, and a static UserId template shared by all instances drives the decoding of tag 0.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ShareDraftReq extends JceStruct implements Cloneable
{
	public UserId tId = null;
	public long lDraftId = 0;
	public int iFlag = 0;
	public int iGetTime = 0;

	public ShareDraftReq() 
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
		_ds.display(this.lDraftId, "lDraftId");	
		_ds.display(this.iFlag, "iFlag");	
		_ds.display(this.iGetTime, "iGetTime");	
	}



	public boolean equals(Object o) 
	{  
		if (this == o) 
			return true;
	
		if (null == o || ShareDraftReq.class != o.getClass()) 
			return false;

		ShareDraftReq t = (ShareDraftReq) o;
	
		return (JceUtil.equals(this.tId, t.tId) && 
			JceUtil.equals(this.lDraftId, t.lDraftId) && 
			JceUtil.equals(this.iFlag, t.iFlag) && 
			JceUtil.equals(this.iGetTime, t.iGetTime));	
	}  



	/**
	 * The four field hashes fold as ((31+h0)*31+h1)*31+h2, then times 31 plus h3, so the position
	 * of each value affects the result.
	 */
	public int hashCode() 
	{  
		return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lDraftId),
			JceUtil.hashCode(this.iFlag), JceUtil.hashCode(this.iGetTime)});
	}
	
	/**
	 * Each primitive read passes in the current field value, so a missing optional tag leaves that
	 * field at 0 after construction, or at whatever it held before.
	 */
	public void readFrom(JceInputStream _is) 
	{  
		if (cache_tId == null)
		{
			cache_tId = new UserId();
		}
		this.tId = (UserId) _is.read(cache_tId, 0, false);	
		this.lDraftId = _is.read(this.lDraftId, 1, false);	
		this.iFlag = _is.read(this.iFlag, 2, false);	
		this.iGetTime = _is.read(this.iGetTime, 3, false);	
	}



	public void writeTo(JceOutputStream _os) 
	{  
		// A null tId leaves tag 0 out entirely, while the three primitives are always written,
		// even when they are 0.
		if (null != this.tId) 
		{  
			_os.write((JceStruct)this.tId, 0);  
		}  
		_os.write(this.lDraftId, 1);  
		_os.write(this.iFlag, 2);  
		_os.write(this.iGetTime, 3);  
	}

	public ShareDraftReq(UserId tId, long lDraftId, int iFlag, int iGetTime) 
	{
		this.tId = tId;
		this.lDraftId = lDraftId;
		this.iFlag = iFlag;
		this.iGetTime = iGetTime;
	}

	static UserId cache_tId;

	public String className() 
	{
		return "ZB.ShareDraftReq";
	}

	public String fullClassName() 
	{
		return "com.duowan.bi.wup.ZB.ShareDraftReq";
	}

}
