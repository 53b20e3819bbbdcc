/*
 * Request payload carrying a UserId, the long lMomId and the int fields iShareTo and iMomSrc under
 * JCE tags 0 to 3. Serialization runs tag by tag in ascending order in both directions, equality
 * and hashing span all four fields, and one static UserId template, built on the first readFrom,
 * is reused to decode tag 0.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ShareMomentReq extends JceStruct implements Cloneable
{
	public UserId tId = null;
	public long lMomId = 0;
	public int iShareTo = 0;
	public int iMomSrc = 0;

	public ShareMomentReq() 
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
		_ds.display(this.lMomId, "lMomId");	
		_ds.display(this.iShareTo, "iShareTo");	
		_ds.display(this.iMomSrc, "iMomSrc");
	}



	public boolean equals(Object o) 
	{  
		if (this == o) 
			return true;
	
		if (null == o || ShareMomentReq.class != o.getClass()) 
			return false;

		ShareMomentReq t = (ShareMomentReq) o;
	
		return (JceUtil.equals(this.tId, t.tId) && 
			JceUtil.equals(this.lMomId, t.lMomId) && 
			JceUtil.equals(this.iShareTo, t.iShareTo) && 
			JceUtil.equals(this.iMomSrc, t.iMomSrc));
	}  



	public int hashCode() 
	{  
		return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lMomId),
			JceUtil.hashCode(this.iShareTo), JceUtil.hashCode(this.iMomSrc)});
	}
	
	/**
	 * Reading follows the same tag order as writeTo; a primitive whose tag is absent keeps the
	 * value passed in, which here is the field's current value.
	 */
	public void readFrom(JceInputStream _is) 
	{  
		if (cache_tId == null)
		{
			cache_tId = new UserId();
		}
		this.tId = (UserId) _is.read(cache_tId, 0, false);	
		this.lMomId = _is.read(this.lMomId, 1, false);	
		this.iShareTo = _is.read(this.iShareTo, 2, false);	
		this.iMomSrc = _is.read(this.iMomSrc, 3, false);
	}



	/**
	 * Only tId is guarded against null; lMomId, iShareTo and iMomSrc are always emitted, so a
	 * reader sees tags 1 to 3 even when they hold 0.
	 */
	public void writeTo(JceOutputStream _os) 
	{  
		if (null != this.tId) 
		{  
			_os.write((JceStruct)this.tId, 0);  
		}  
		_os.write(this.lMomId, 1);  
		_os.write(this.iShareTo, 2);
		_os.write(this.iMomSrc, 3);
	}

	public ShareMomentReq(UserId tId, long lMomId, int iShareTo, int iMomSrc) 
	{
		this.tId = tId;
		this.lMomId = lMomId;
		this.iShareTo = iShareTo;
		this.iMomSrc = iMomSrc;
	}

	static UserId cache_tId;

	public String className() 
	{
		return "ZB.ShareMomentReq";
	}

	public String fullClassName() 
	{
		return "com.duowan.bi.wup.ZB.ShareMomentReq";
	}

}
