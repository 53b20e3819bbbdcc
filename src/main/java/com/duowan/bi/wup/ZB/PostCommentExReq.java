/*
 * Request struct of ten JCE fields with tags 0 through 9: identity, post id, text, a list of
 * content items, parent comment, reply target user and comment, upload source, post source and
 * post author. writeTo emits the tags in ascending order, and readFrom reads them back in the same
 * order using static prototypes for the two composite fields. Reference fields that are null are
 * omitted on write, while every primitive field is always written.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class PostCommentExReq extends JceStruct implements Cloneable {

	/**
	 * Shared prototypes created on the first readFrom; the stream uses them to know which types to
	 * decode at tags 0 and 3.
	 */
	static UserId cache_tId;
	static ArrayList<ContentItem> cache_vItem;

	public UserId tId = null;// 用户身份信息

	public long lMomId = 0L;// 帖子ID

	public String sContent = "";// 回复文本

	/**
	 * Null by default, unlike sContent, so a request built with the no-argument constructor sends
	 * no tag 3 unless a list is assigned.
	 */
	public java.util.ArrayList<ContentItem> vItem = null;// 回复内容项

	public long lParentComId = 0L;// 父评论ID

	public long lReplyToUid = 0L;// 被回复人

	public long lReplyToComId = 0L;// 被回复评论id

	public int iUploadSrc = 0;// 上传来源

	public int iMomSrc = 0;// 贴子来源

	public long lAuthorUid = 0L;// 贴子作者UID

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		;
		return o;
	}

	public void display(StringBuilder sb, int l) {
		JceDisplayer _ds = new JceDisplayer(sb, l);
		_ds.display(tId, "tId");
		_ds.display(lMomId, "lMomId");
		_ds.display(sContent, "sContent");
		_ds.display(vItem, "vItem");
		_ds.display(lParentComId, "lParentComId");
		_ds.display(lReplyToUid, "lReplyToUid");
		_ds.display(lReplyToComId, "lReplyToComId");
		_ds.display(iUploadSrc, "iUploadSrc");
		_ds.display(iMomSrc, "iMomSrc");
		_ds.display(lAuthorUid, "lAuthorUid");
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (null == o || PostCommentExReq.class != o.getClass()) {
			return false;
		}
		PostCommentExReq t = (PostCommentExReq) o;
		// The list is compared through JceUtil.equals, so vItem takes part in equality along with
		// the other nine fields.
		return (JceUtil.equals(tId, t.tId) && JceUtil.equals(lMomId, t.lMomId) && JceUtil.equals(sContent, t.sContent)
				&& JceUtil.equals(vItem, t.vItem) && JceUtil.equals(lParentComId, t.lParentComId)
				&& JceUtil.equals(lReplyToUid, t.lReplyToUid) && JceUtil.equals(lReplyToComId, t.lReplyToComId)
				&& JceUtil.equals(iUploadSrc, t.iUploadSrc) && JceUtil.equals(iMomSrc, t.iMomSrc)
				&& JceUtil.equals(lAuthorUid, t.lAuthorUid));
	}

	public int hashCode() {
		int[] _h = new int[10];
		_h[0] = JceUtil.hashCode(tId);
		_h[1] = JceUtil.hashCode(lMomId);
		_h[2] = JceUtil.hashCode(sContent);
		_h[3] = JceUtil.hashCode(vItem);
		_h[4] = JceUtil.hashCode(lParentComId);
		_h[5] = JceUtil.hashCode(lReplyToUid);
		_h[6] = JceUtil.hashCode(lReplyToComId);
		_h[7] = JceUtil.hashCode(iUploadSrc);
		_h[8] = JceUtil.hashCode(iMomSrc);
		_h[9] = JceUtil.hashCode(lAuthorUid);
		// The order of the ten entries matters, so swapping two field values changes the hash, and
		// int overflow during combining wraps silently.
		return Arrays.hashCode(_h);
	}

	public void readFrom(JceInputStream _is) {
		if (null == cache_tId) {
			cache_tId = new UserId();
		}
		tId = (UserId) _is.read(cache_tId, 0, false);

		lMomId = _is.read(lMomId, 1, false);

		sContent = _is.readString(2, false);

		// The prototype list holds exactly one ContentItem, which gives the stream an element type
		// for the list's entries; an empty prototype would carry none.
		if (null == cache_vItem) {
			cache_vItem = new ArrayList<ContentItem>();
			ContentItem _t0 = new ContentItem();
			cache_vItem.add(_t0);
		}
		// The result is cast back to ArrayList<ContentItem>, the type of the prototype passed in.
		vItem = (java.util.ArrayList<ContentItem>) _is.read(cache_vItem, 3, false);

		// Tags 4 to 9 are primitives read with their current values as fallbacks, so missing tags
		// leave them at 0 on a new object.
		lParentComId = _is.read(lParentComId, 4, false);

		lReplyToUid = _is.read(lReplyToUid, 5, false);

		lReplyToComId = _is.read(lReplyToComId, 6, false);

		iUploadSrc = _is.read(iUploadSrc, 7, false);

		iMomSrc = _is.read(iMomSrc, 8, false);

		lAuthorUid = _is.read(lAuthorUid, 9, false);
	}

	public void writeTo(JceOutputStream _os) {
		if (null != tId) {
			_os.write(tId, 0);
		}
		_os.write(lMomId, 1);
		if (null != sContent) {
			_os.write(sContent, 2);
		}
		// Only a null list is skipped; an empty list is not null, so it is written.
		if (null != vItem) {
			_os.write(vItem, 3);
		}
		// These six primitives are written unconditionally, so zero ids still appear on the wire
		// as tags 4 to 9.
		_os.write(lParentComId, 4);
		_os.write(lReplyToUid, 5);
		_os.write(lReplyToComId, 6);
		_os.write(iUploadSrc, 7);
		_os.write(iMomSrc, 8);
		_os.write(lAuthorUid, 9);
	}

	public PostCommentExReq() {
	}

	/**
	 * Stores every argument as given, including the list reference, so later changes to the
	 * caller's list show up in this request.
	 */
	public PostCommentExReq(UserId tId, long lMomId, String sContent, java.util.ArrayList<ContentItem> vItem,
			long lParentComId, long lReplyToUid, long lReplyToComId, int iUploadSrc, int iMomSrc, long lAuthorUid) {
		this.tId = tId;
		this.lMomId = lMomId;
		this.sContent = sContent;
		this.vItem = vItem;
		this.lParentComId = lParentComId;
		this.lReplyToUid = lReplyToUid;
		this.lReplyToComId = lReplyToComId;
		this.iUploadSrc = iUploadSrc;
		this.iMomSrc = iMomSrc;
		this.lAuthorUid = lAuthorUid;
	}

	public String className() {
		return "ZB.PostCommentExReq";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.PostCommentExReq";
	}
}
