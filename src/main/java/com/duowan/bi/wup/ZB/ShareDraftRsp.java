/*
 * Response payload holding a single message string under JCE tag 0. It is written only when
 * non-null and read back as an optional string, and equals and hashCode compare just that string.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ShareDraftRsp extends JceStruct implements Cloneable
{
	public String sMsg = "";

	public ShareDraftRsp() 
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
		_ds.display(this.sMsg, "sMsg");	
	}



	public boolean equals(Object o) 
	{  
		if (this == o) 
			return true;
	
		if (null == o || ShareDraftRsp.class != o.getClass()) 
			return false;

		ShareDraftRsp t = (ShareDraftRsp) o;
	
		return (JceUtil.equals(this.sMsg, t.sMsg));	
	}  



	public int hashCode() 
	{  
		return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg)});
	}
	
	/**
	 * No template is needed here because strings decode directly; sMsg is replaced by whatever
	 * readString returns for tag 0.
	 */
	public void readFrom(JceInputStream _is) 
	{  
		this.sMsg = _is.readString(0, false);	
	}



	public void writeTo(JceOutputStream _os) 
	{  
		// Skipping a null sMsg leaves tag 0 absent from the output.
		if (null != this.sMsg) 
		{  
			_os.write(this.sMsg, 0);  
		}  
	}

	public ShareDraftRsp(String sMsg) 
	{
		this.sMsg = sMsg;
	}


	public String className() 
	{
		return "ZB.ShareDraftRsp";
	}

	public String fullClassName() 
	{
		return "com.duowan.bi.wup.ZB.ShareDraftRsp";
	}

}
