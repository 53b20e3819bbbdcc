/*
 * Represents a comment with its nested replies and moves it through a JCE stream under tags 0 to
 * 20. The child list holds further CommentEx values, so decoding and encoding recurse once per
 * level of replies held in the data. equals and hashCode cover all twenty-one fields in one order,
 * and clone copies references only. Static prototypes for the item and child lists are shared
 * across all instances.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class CommentEx extends JceStruct implements Cloneable{

    public long lComId = 0;
	public long lMomId = 0;
	public long lUid = 0;
	public String sContent = "";
	public ArrayList<ContentItem> vItem = null;
	public int iPostTime = 0;
	public int iState = 0;
	public String sNickname = "";
	public String sIconUrl = "";
	public int iFavorNum = 0;
	public int iOperate = 0;
	public int iIsHotComment = 0;
	// 回复数（二楼及以上）
	public int iChildComNum = 0;
	// 上一层评论id，如果是最上层无效
	public long lParentComId = 0;
	// 回复评论id（楼主回复时，此无效）
	public long lReplyToComId = 0;
	// 回复用户id（楼主回复时，此无效）
	public long lReplyToUid = 0;
	// 回复用户昵称
	public String sReplyToNickname = "";
	//三级评论
	public ArrayList<CommentEx> vChildComment = null;
	// 评论审核状态
	public int iAuditState = 0;
	// 评论来源
	public int iUploadSrc = 0;
	// 写评论的用户类型
	public int iUserType = 0;

    public CommentEx()
	{
	}

	/**
	 * Parameters follow tag order, so the zero-based argument position equals the wire tag, from
	 * lComId at 0 to iUserType at 20; the lists are stored as given, not copied.
	 */
	public CommentEx(long lComId, long lMomId, long lUid, String sContent, ArrayList<ContentItem> vItem, int iPostTime, int iState, String sNickname, String sIconUrl, int iFavorNum, int iOperate, int iIsHotComment, int iChildComNum, long lParentComId, long lReplyToComId, long lReplyToUid, String sReplyToNickname, ArrayList<CommentEx> vChildComment, int iAuditState, int iUploadSrc, int iUserType)
	{
		this.lComId = lComId;
		this.lMomId = lMomId;
		this.lUid = lUid;
		this.sContent = sContent;
		this.vItem = vItem;
		this.iPostTime = iPostTime;
		this.iState = iState;
		this.sNickname = sNickname;
		this.sIconUrl = sIconUrl;
		this.iFavorNum = iFavorNum;
		this.iOperate = iOperate;
		this.iIsHotComment = iIsHotComment;
		this.iChildComNum = iChildComNum;
		this.lParentComId = lParentComId;
		this.lReplyToComId = lReplyToComId;
		this.lReplyToUid = lReplyToUid;
		this.sReplyToNickname = sReplyToNickname;
		this.vChildComment = vChildComment;
		this.iAuditState = iAuditState;
		this.iUploadSrc = iUploadSrc;
		this.iUserType = iUserType;
	}

	public String className()
	{
		return "ZB.CommentEx";
	}

	public String fullClassName()
	{
		return "com.duowan.bi.wup.ZB.CommentEx";
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(lComId, "lComId");
		_ds.display(lMomId, "lMomId");
		_ds.display(lUid, "lUid");
		_ds.display(sContent, "sContent");
		_ds.display(vItem, "vItem");
		_ds.display(iPostTime, "iPostTime");
		_ds.display(iState, "iState");
		_ds.display(sNickname, "sNickname");
		_ds.display(sIconUrl, "sIconUrl");
		_ds.display(iFavorNum, "iFavorNum");
		_ds.display(iOperate, "iOperate");
		_ds.display(iIsHotComment, "iIsHotComment");
		_ds.display(iChildComNum, "iChildComNum");
		_ds.display(lParentComId, "lParentComId");
		_ds.display(lReplyToComId, "lReplyToComId");
		_ds.display(lReplyToUid, "lReplyToUid");
		_ds.display(sReplyToNickname, "sReplyToNickname");
		_ds.display(vChildComment, "vChildComment");
		_ds.display(iAuditState, "iAuditState");
		_ds.display(iUploadSrc, "iUploadSrc");
		_ds.display(iUserType, "iUserType");
	}

	public boolean equals(Object _o)
	{
		if (this == _o)
		{
			return true;
		}
		// The exact class is required, so an instance of a subclass never equals a CommentEx.
		if (_o == null || CommentEx.class != _o.getClass())
		{
			return false;
		}

		CommentEx _t = (CommentEx)_o;

		// Fields are compared in tag order and the chain stops at the first mismatch; list
		// equality compares elements with their own equals, so vChildComment comparison descends
		// into nested replies.
		return 
			JceUtil.equals(lComId, _t.lComId) &&
			JceUtil.equals(lMomId, _t.lMomId) &&
			JceUtil.equals(lUid, _t.lUid) &&
			JceUtil.equals(sContent, _t.sContent) &&
			JceUtil.equals(vItem, _t.vItem) &&
			JceUtil.equals(iPostTime, _t.iPostTime) &&
			JceUtil.equals(iState, _t.iState) &&
			JceUtil.equals(sNickname, _t.sNickname) &&
			JceUtil.equals(sIconUrl, _t.sIconUrl) &&
			JceUtil.equals(iFavorNum, _t.iFavorNum) &&
			JceUtil.equals(iOperate, _t.iOperate) &&
			JceUtil.equals(iIsHotComment, _t.iIsHotComment) &&
			JceUtil.equals(iChildComNum, _t.iChildComNum) &&
			JceUtil.equals(lParentComId, _t.lParentComId) &&
			JceUtil.equals(lReplyToComId, _t.lReplyToComId) &&
			JceUtil.equals(lReplyToUid, _t.lReplyToUid) &&
			JceUtil.equals(sReplyToNickname, _t.sReplyToNickname) &&
			JceUtil.equals(vChildComment, _t.vChildComment) &&
			JceUtil.equals(iAuditState, _t.iAuditState) &&
			JceUtil.equals(iUploadSrc, _t.iUploadSrc) &&
			JceUtil.equals(iUserType, _t.iUserType);
	}

	public int hashCode()
	{
		// Per-field hashes go into an array in the same order that equals compares them, and
		// Arrays.hashCode folds them, so two equal comments always get the same value.
		return Arrays.hashCode(new int[] {
			JceUtil.hashCode(lComId),
			JceUtil.hashCode(lMomId),
			JceUtil.hashCode(lUid),
			JceUtil.hashCode(sContent),
			JceUtil.hashCode(vItem),
			JceUtil.hashCode(iPostTime),
			JceUtil.hashCode(iState),
			JceUtil.hashCode(sNickname),
			JceUtil.hashCode(sIconUrl),
			JceUtil.hashCode(iFavorNum),
			JceUtil.hashCode(iOperate),
			JceUtil.hashCode(iIsHotComment),
			JceUtil.hashCode(iChildComNum),
			JceUtil.hashCode(lParentComId),
			JceUtil.hashCode(lReplyToComId),
			JceUtil.hashCode(lReplyToUid),
			JceUtil.hashCode(sReplyToNickname),
			JceUtil.hashCode(vChildComment),
			JceUtil.hashCode(iAuditState),
			JceUtil.hashCode(iUploadSrc),
			JceUtil.hashCode(iUserType)
		});
	}

	/**
	 * Tags are read in ascending order from 0 to 20, each marked optional; keep these numbers and
	 * this order in step with writeTo.
	 */
	public void readFrom(JceInputStream _is)
	{
		lComId = _is.read(lComId, 0, false);
		lMomId = _is.read(lMomId, 1, false);
		lUid = _is.read(lUid, 2, false);
		sContent = _is.readString(3, false);
		// The item prototype list holds one empty ContentItem so the reader knows the element
		// type; it is built on first use and shared by every instance.
		if(null == cache_vItem)
		{
			cache_vItem = new ArrayList<ContentItem>();
		    cache_vItem.add(new ContentItem());
		}
		vItem = (ArrayList<ContentItem>) _is.read(cache_vItem, 4, false);
		iPostTime = _is.read(iPostTime, 5, false);
		iState = _is.read(iState, 6, false);
		sNickname = _is.readString(7, false);
		sIconUrl = _is.readString(8, false);
		iFavorNum = _is.read(iFavorNum, 9, false);
		iOperate = _is.read(iOperate, 10, false);
		iIsHotComment = _is.read(iIsHotComment, 11, false);
		iChildComNum = _is.read(iChildComNum, 12, false);
		lParentComId = _is.read(lParentComId, 13, false);
		lReplyToComId = _is.read(lReplyToComId, 14, false);
		lReplyToUid = _is.read(lReplyToUid, 15, false);
		sReplyToNickname = _is.readString(16, false);
		// Creating a CommentEx here does not recurse, since the constructor never touches the
		// caches; the single sample element tells the reader to decode each child as a CommentEx,
		// whose own readFrom then handles deeper levels.
		if(null == cache_vChildComment)
		{
			cache_vChildComment = new ArrayList<CommentEx>();
		    cache_vChildComment.add(new CommentEx());
		}
		vChildComment = (ArrayList<CommentEx>) _is.read(cache_vChildComment, 17, false);
		iAuditState = _is.read(iAuditState, 18, false);
		iUploadSrc = _is.read(iUploadSrc, 19, false);
		iUserType = _is.read(iUserType, 20, false);
	}

	/**
	 * Numbers are always written, while strings and lists are written only when non-null. With
	 * default values, for example, tags 4 and 17 are left out because both lists start as null,
	 * while tags 3, 7, 8 and 16 still go out as empty strings.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(lComId, 0);
		_os.write(lMomId, 1);
		_os.write(lUid, 2);
		if(null != sContent)
		{		
			_os.write(sContent, 3);
		}
		if(null != vItem)
		{		
			_os.write(vItem, 4);
		}
		_os.write(iPostTime, 5);
		_os.write(iState, 6);
		if(null != sNickname)
		{		
			_os.write(sNickname, 7);
		}
		if(null != sIconUrl)
		{		
			_os.write(sIconUrl, 8);
		}
		_os.write(iFavorNum, 9);
		_os.write(iOperate, 10);
		_os.write(iIsHotComment, 11);
		_os.write(iChildComNum, 12);
		_os.write(lParentComId, 13);
		_os.write(lReplyToComId, 14);
		_os.write(lReplyToUid, 15);
		if(null != sReplyToNickname)
		{		
			_os.write(sReplyToNickname, 16);
		}
		if(null != vChildComment)
		{		
			// Each child is itself a JCE struct, so writing the list encodes the whole reply tree
			// under this comment.
			_os.write(vChildComment, 17);
		}
		_os.write(iAuditState, 18);
		_os.write(iUploadSrc, 19);
		_os.write(iUserType, 20);
	}

	public Object clone()
	{
		try
		{
            // super.clone copies references, so the clone shares its lists and their nested
            // comments with the original.
            return (CommentEx)super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			return null;
		}
	}

	static ArrayList<ContentItem> cache_vItem = null;
	static ArrayList<CommentEx> cache_vChildComment = null;
}
