/*
 * Carries a UserId on tag 0 and five numeric fields on tags 1 to 5 through a JCE stream. writeTo
 * and readFrom use the same tag numbers: tId is written only when it is set, and every number is
 * always written. equals and hashCode cover all six fields in one order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

//二楼评论的详情
public class CommentExDetailReq extends JceStruct implements Cloneable{

    public UserId tId = null;
	public long lMomId = 0;
	public long lParentComId = 0;
	public long lBeginId = 0;
	public long lComId = 0;
	// 动态来源
	public int iMomSrc = 0;

    public CommentExDetailReq()
	{
	}

	public CommentExDetailReq(UserId tId, long lMomId, long lParentComId, long lBeginId, long lComId, int iMomSrc)
	{
		this.tId = tId;
		this.lMomId = lMomId;
		this.lParentComId = lParentComId;
		this.lBeginId = lBeginId;
		this.lComId = lComId;
		this.iMomSrc = iMomSrc;
	}

	public String className()
	{
		return "ZB.CommentExDetailReq";
	}

	public String fullClassName()
	{
		return "com.duowan.bi.wup.ZB.CommentExDetailReq";
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(tId, "tId");
		_ds.display(lMomId, "lMomId");
		_ds.display(lParentComId, "lParentComId");
		_ds.display(lBeginId, "lBeginId");
		_ds.display(lComId, "lComId");
		_ds.display(iMomSrc, "iMomSrc");
	}

	public boolean equals(Object _o)
	{
		if (this == _o)
		{
			return true;
		}
		if (_o == null || CommentExDetailReq.class != _o.getClass())
		{
			return false;
		}

		CommentExDetailReq _t = (CommentExDetailReq)_o;

		return 
			JceUtil.equals(tId, _t.tId) &&
			JceUtil.equals(lMomId, _t.lMomId) &&
			JceUtil.equals(lParentComId, _t.lParentComId) &&
			JceUtil.equals(lBeginId, _t.lBeginId) &&
			JceUtil.equals(lComId, _t.lComId) &&
			JceUtil.equals(iMomSrc, _t.iMomSrc);
	}

	public int hashCode()
	{
		// Fields are hashed in the same order that equals compares them, which keeps the two
		// methods consistent.
		return Arrays.hashCode(new int[] {
			JceUtil.hashCode(tId),
			JceUtil.hashCode(lMomId),
			JceUtil.hashCode(lParentComId),
			JceUtil.hashCode(lBeginId),
			JceUtil.hashCode(lComId),
			JceUtil.hashCode(iMomSrc)
		});
	}

	public void readFrom(JceInputStream _is)
	{
		// The shared UserId prototype is created on the first read and reused by every later
		// instance; the stream decodes tag 0 against it.
		if(null == cache_tId)
		{
			cache_tId = new UserId();
		}
		tId = (UserId) _is.read(cache_tId, 0, false);
		lMomId = _is.read(lMomId, 1, false);
		lParentComId = _is.read(lParentComId, 2, false);
		lBeginId = _is.read(lBeginId, 3, false);
		lComId = _is.read(lComId, 4, false);
		iMomSrc = _is.read(iMomSrc, 5, false);
	}

	/**
	 * A request built with the no-argument constructor writes tags 1 to 5 as zeros and omits tag
	 * 0, since tId starts as null.
	 */
	public void writeTo(JceOutputStream _os)
	{
		if(null != tId)
		{		
			_os.write(tId, 0);
		}
		_os.write(lMomId, 1);
		_os.write(lParentComId, 2);
		_os.write(lBeginId, 3);
		_os.write(lComId, 4);
		_os.write(iMomSrc, 5);
	}

	public Object clone()
	{
		try
		{
            // Only references are copied, so the clone shares its tId object with the original.
            return (CommentExDetailReq)super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			return null;
		}
	}

	static UserId cache_tId = null;
}
