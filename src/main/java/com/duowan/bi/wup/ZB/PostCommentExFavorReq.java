/*
 * Request struct that addresses one comment under one post: the user identity at tag 0, the post
 * id at 1, the comment id at 2, an operation code at 3 and a post-source code at 4. writeTo emits
 * tags 0 to 4 in order and readFrom reads them back with the same numbers; only tId can be
 * omitted.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostCommentExFavorReq extends JceStruct implements Cloneable {

	/**
	 * Lazily created UserId prototype shared by all instances and used only by readFrom for tag 0.
	 */
	static UserId cache_tId;

	public UserId tId = null;// 用户身份信息

	public long lMomId = 0L;// 贴子Id

	public long lComId = 0L;// 点赞或取消点赞评论Id

	/**
	 * Sent as a plain int with no check here; what each value means is up to the receiver.
	 */
	public int iOp = 0;// 点赞操作

	public int iMomSrc = 0;// 贴子来源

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
		_ds.display(lComId, "lComId");
		_ds.display(iOp, "iOp");
		_ds.display(iMomSrc, "iMomSrc");
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (null == o || PostCommentExFavorReq.class != o.getClass()) {
			return false;
		}
		PostCommentExFavorReq t = (PostCommentExFavorReq) o;
		// Every field must match, so two requests that differ only in iMomSrc are unequal.
		return (JceUtil.equals(tId, t.tId) && JceUtil.equals(lMomId, t.lMomId) && JceUtil.equals(lComId, t.lComId)
				&& JceUtil.equals(iOp, t.iOp) && JceUtil.equals(iMomSrc, t.iMomSrc));
	}

	public int hashCode() {
		int[] _h = new int[5];
		_h[0] = JceUtil.hashCode(tId);
		_h[1] = JceUtil.hashCode(lMomId);
		_h[2] = JceUtil.hashCode(lComId);
		_h[3] = JceUtil.hashCode(iOp);
		_h[4] = JceUtil.hashCode(iMomSrc);
		// Five hashes are combined by Arrays.hashCode; if all five are zero the result is 31^5 =
		// 28629151.
		return Arrays.hashCode(_h);
	}

	public void readFrom(JceInputStream _is) {
		if (null == cache_tId) {
			cache_tId = new UserId();
		}
		tId = (UserId) _is.read(cache_tId, 0, false);

		lMomId = _is.read(lMomId, 1, false);

		lComId = _is.read(lComId, 2, false);

		// Each primitive read passes its current value as the fallback, so an absent tag leaves
		// the field unchanged, which is 0 on a new object.
		iOp = _is.read(iOp, 3, false);

		iMomSrc = _is.read(iMomSrc, 4, false);
	}

	public void writeTo(JceOutputStream _os) {
		if (null != tId) {
			_os.write(tId, 0);
		}
		_os.write(lMomId, 1);
		_os.write(lComId, 2);
		// Primitive fields are written unconditionally, so an iOp of 0 still produces tag 3.
		_os.write(iOp, 3);
		_os.write(iMomSrc, 4);
	}

	public PostCommentExFavorReq() {
	}

	public PostCommentExFavorReq(UserId tId, long lMomId, long lComId, int iOp, int iMomSrc) {
		this.tId = tId;
		this.lMomId = lMomId;
		this.lComId = lComId;
		this.iOp = iOp;
		this.iMomSrc = iMomSrc;
	}

	public String className() {
		return "ZB.PostCommentExFavorReq";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.PostCommentExFavorReq";
	}
}
