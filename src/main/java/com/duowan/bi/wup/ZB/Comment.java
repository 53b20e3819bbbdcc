/*
 * Holds one comment record (ids, text, picture list, time, state, user info and reply) and moves
 * it to and from a JCE stream under tags 0 to 8. writeTo and readFrom walk the fields in the same
 * tag order, and equals and hashCode cover the same nine fields, so equal objects hash alike. The
 * nested structs and the list are read through static prototypes shared by all instances.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class Comment extends JceStruct implements Cloneable{

    public long lComId = 0;
	public long lDraftId = 0;
	public long lUid = 0;
	public String sContent = "";
	public ArrayList<String> vPic = null;
	public int iComTime = 0;
	public int iState = 0;
	public CommentUserInfo tUserInfo = null;
	public CommentReply tReply = null;

    public Comment()
	{
	}

	public Comment(long lComId, long lDraftId, long lUid, String sContent, ArrayList<String> vPic, int iComTime, int iState, CommentUserInfo tUserInfo, CommentReply tReply)
	{
		this.lComId = lComId;
		this.lDraftId = lDraftId;
		this.lUid = lUid;
		this.sContent = sContent;
		this.vPic = vPic;
		this.iComTime = iComTime;
		this.iState = iState;
		this.tUserInfo = tUserInfo;
		this.tReply = tReply;
	}

	public String className()
	{
		return "ZB.Comment";
	}

	public String fullClassName()
	{
		return "com.duowan.bi.wup.ZB.Comment";
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(lComId, "lComId");
		_ds.display(lDraftId, "lDraftId");
		_ds.display(lUid, "lUid");
		_ds.display(sContent, "sContent");
		_ds.display(vPic, "vPic");
		_ds.display(iComTime, "iComTime");
		_ds.display(iState, "iState");
		_ds.display(tUserInfo, "tUserInfo");
		_ds.display(tReply, "tReply");
	}

	public boolean equals(Object _o)
	{
		if (this == _o)
		{
			return true;
		}
		// The exact class is required, so an instance of a subclass never equals a Comment.
		if (_o == null || Comment.class != _o.getClass())
		{
			return false;
		}

		Comment _t = (Comment)_o;

		return 
			JceUtil.equals(lComId, _t.lComId) &&
			JceUtil.equals(lDraftId, _t.lDraftId) &&
			JceUtil.equals(lUid, _t.lUid) &&
			JceUtil.equals(sContent, _t.sContent) &&
			JceUtil.equals(vPic, _t.vPic) &&
			JceUtil.equals(iComTime, _t.iComTime) &&
			JceUtil.equals(iState, _t.iState) &&
			JceUtil.equals(tUserInfo, _t.tUserInfo) &&
			JceUtil.equals(tReply, _t.tReply);
	}

	public int hashCode()
	{
		return Arrays.hashCode(new int[] {
			JceUtil.hashCode(lComId),
			JceUtil.hashCode(lDraftId),
			JceUtil.hashCode(lUid),
			JceUtil.hashCode(sContent),
			JceUtil.hashCode(vPic),
			JceUtil.hashCode(iComTime),
			JceUtil.hashCode(iState),
			JceUtil.hashCode(tUserInfo),
			JceUtil.hashCode(tReply)
		});
	}

	/**
	 * Each field is read by its tag with the flag false, which marks it optional; the tag numbers
	 * must match those in writeTo, or a peer would get values in the wrong fields.
	 */
	public void readFrom(JceInputStream _is)
	{
		lComId = _is.read(lComId, 0, false);
		lDraftId = _is.read(lDraftId, 1, false);
		lUid = _is.read(lUid, 2, false);
		sContent = _is.readString(3, false);
		// The prototype list carries one empty string only to tell the reader the element type; it
		// is created on the first read and reused after that.
		if(null == cache_vPic)
		{
			cache_vPic = new ArrayList<String>();
		    cache_vPic.add("");
		}
		vPic = (ArrayList<String>) _is.read(cache_vPic, 4, false);
		iComTime = _is.read(iComTime, 5, false);
		iState = _is.read(iState, 6, false);
		if(null == cache_tUserInfo)
		{
			cache_tUserInfo = new CommentUserInfo();
		}
		tUserInfo = (CommentUserInfo) _is.read(cache_tUserInfo, 7, false);
		if(null == cache_tReply)
		{
			cache_tReply = new CommentReply();
		}
		tReply = (CommentReply) _is.read(cache_tReply, 8, false);
	}

	/**
	 * Primitive fields are always written, while sContent, vPic, tUserInfo and tReply are skipped
	 * when null; for example, a comment with only ids set and a null list and null structs writes
	 * tags 0, 1, 2, 3, 5 and 6, since sContent starts as an empty string rather than null.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(lComId, 0);
		_os.write(lDraftId, 1);
		_os.write(lUid, 2);
		if(null != sContent)
		{		
			_os.write(sContent, 3);
		}
		if(null != vPic)
		{		
			_os.write(vPic, 4);
		}
		_os.write(iComTime, 5);
		_os.write(iState, 6);
		if(null != tUserInfo)
		{		
			_os.write(tUserInfo, 7);
		}
		if(null != tReply)
		{		
			_os.write(tReply, 8);
		}
	}

	public Object clone()
	{
		try
		{
            return (Comment)super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			return null;
		}
	}

	static ArrayList<String> cache_vPic = null;
	static CommentUserInfo cache_tUserInfo = null;
	static CommentReply cache_tReply = null;
}
