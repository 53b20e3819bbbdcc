/*
 * Wraps a list of SelectedDraft entries under JCE tag 0 as a response payload. writeTo emits the
 * list only when it is non-null, and readFrom decodes it through a static template list built on
 * first use.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class SelectedDraftRsp extends JceStruct implements Cloneable
{
	public ArrayList<SelectedDraft> vSelected = null;

	public SelectedDraftRsp() 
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
		_ds.display(this.vSelected, "vSelected");	
	}



	public boolean equals(Object o) 
	{  
		if (this == o) 
			return true;
	
		if (null == o || SelectedDraftRsp.class != o.getClass()) 
			return false;

		SelectedDraftRsp t = (SelectedDraftRsp) o;
	
		return (JceUtil.equals(this.vSelected, t.vSelected));	
	}  



	/**
	 * Both equals and hashCode reduce to the list, so two responses with equal lists match; a
	 * single-field array hashes to 31 plus the list's hash.
	 */
	public int hashCode() 
	{  
		return Arrays.hashCode(new int[]{JceUtil.hashCode(this.vSelected)});
	}
	
	public void readFrom(JceInputStream _is) 
	{  
		// The template list holds one placeholder SelectedDraft because generic erasure leaves the
		// list itself without an element type, and the stream uses that element to decode each
		// entry.
		if (cache_vSelected == null)
		{
			cache_vSelected = new ArrayList<SelectedDraft>();
			SelectedDraft draft = new SelectedDraft();
			cache_vSelected.add(draft);
		}
		this.vSelected = (ArrayList<SelectedDraft>) _is.read(cache_vSelected, 0, false);	
	}



	public void writeTo(JceOutputStream _os) 
	{  
		if (null != this.vSelected) 
		{  
			_os.write(this.vSelected, 0);  
		}  
	}

	public SelectedDraftRsp(ArrayList<SelectedDraft> vSelected) 
	{
		this.vSelected = vSelected;
	}

	static ArrayList<SelectedDraft> cache_vSelected;

	public String className() 
	{
		return "ZB.SelectedDraftRsp";
	}

	public String fullClassName() 
	{
		return "com.duowan.bi.wup.ZB.SelectedDraftRsp";
	}

}
