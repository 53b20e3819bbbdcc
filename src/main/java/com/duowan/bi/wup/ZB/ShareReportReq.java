/*
 * Request payload holding a UserId, iType, the sBiId string and iShareDest under JCE tags 0 to 3.
 * writeTo skips the two reference fields when they are null, and readFrom decodes all four back in
 * the same tag order. equals and hashCode cover all four fields, and a static UserId template
 * shared across instances supports the decoding of tag 0.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ShareReportReq extends JceStruct implements Cloneable
{
	public UserId tId = null;				//用户id
	public int iType = 0;
	public String sBiId = "";				//内容id
	public int iShareDest = 0;

	public ShareReportReq() 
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
		_ds.display(this.iType, "iType");	
		_ds.display(this.sBiId, "sBiId");	
		_ds.display(this.iShareDest, "iShareDest");	
	}



	public boolean equals(Object o) 
	{  
		if (this == o) 
			return true;
	
		if (null == o || ShareReportReq.class != o.getClass()) 
			return false;

		ShareReportReq t = (ShareReportReq) o;
	
		return (JceUtil.equals(this.tId, t.tId) && 
			JceUtil.equals(this.iType, t.iType) && 
			JceUtil.equals(this.sBiId, t.sBiId) && 
			JceUtil.equals(this.iShareDest, t.iShareDest));	
	}  



	public int hashCode() 
	{  
		return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iType),
			JceUtil.hashCode(this.sBiId), JceUtil.hashCode(this.iShareDest)});
	}
	
	/**
	 * Tag 2 is read with readString because it is a string field; unlike tags 1 and 3, no current
	 * value is passed in as a fallback.
	 */
	public void readFrom(JceInputStream _is) 
	{  
		if (cache_tId == null)
		{
			cache_tId = new UserId();
		}
		this.tId = (UserId) _is.read(cache_tId, 0, false);	
		this.iType = _is.read(this.iType, 1, false);	
		this.sBiId = _is.readString(2, false);	
		this.iShareDest = _is.read(this.iShareDest, 3, false);	
	}



	public void writeTo(JceOutputStream _os) 
	{  
		if (null != this.tId) 
		{  
			_os.write((JceStruct)this.tId, 0);  
		}  
		_os.write(this.iType, 1);  
		// Both reference fields are null-checked, so a report built with a null sBiId omits tag 2,
		// while tags 1 and 3 are still written.
		if (null != this.sBiId) 
		{  
			_os.write(this.sBiId, 2);  
		}  
		_os.write(this.iShareDest, 3);  
	}

	public ShareReportReq(UserId tId, int iType, String sBiId, int iShareDest) 
	{
		this.tId = tId;
		this.iType = iType;
		this.sBiId = sBiId;
		this.iShareDest = iShareDest;
	}

	static UserId cache_tId;

	public String className() 
	{
		return "ZB.ShareReportReq";
	}

	public String fullClassName() 
	{
		return "com.duowan.bi.wup.ZB.ShareReportReq";
	}

}
