/*
 * Response struct carrying a message string at JCE tag 0 and a nested CommentEx at tag 1. readFrom
 * decodes both fields with the same tags that writeTo emits, and equals and hashCode combine both
 * fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostCommentExRsp extends JceStruct implements Cloneable {

	/**
	 * Shared CommentEx prototype, made once on the first readFrom, that tells the stream which
	 * struct to decode at tag 1.
	 */
	static CommentEx cache_tComment;

	public String sMsg = "";// 返回信息

	/**
	 * Null until it is set or read, so a new response writes only tag 0.
	 */
	public CommentEx tComment = null;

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
		_ds.display(sMsg, "sMsg");
		_ds.display(tComment, "tComment");
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (null == o || PostCommentExRsp.class != o.getClass()) {
			return false;
		}
		PostCommentExRsp t = (PostCommentExRsp) o;
		return (JceUtil.equals(sMsg, t.sMsg) && JceUtil.equals(tComment, t.tComment));
	}

	public int hashCode() {
		int[] _h = new int[2];
		_h[0] = JceUtil.hashCode(sMsg);
		_h[1] = JceUtil.hashCode(tComment);
		return Arrays.hashCode(_h);
	}

	public void readFrom(JceInputStream _is) {
		sMsg = _is.readString(0, false);

		if (null == cache_tComment) {
			cache_tComment = new CommentEx();
		}
		tComment = (CommentEx) _is.read(cache_tComment, 1, false);
	}

	public void writeTo(JceOutputStream _os) {
		if (null != sMsg) {
			_os.write(sMsg, 0);
		}
		if (null != tComment) {
			// Only a non-null comment is written, and readFrom still accepts a stream without tag
			// 1 because it passes false for required.
			_os.write(tComment, 1);
		}
	}

	public PostCommentExRsp() {
	}

	public PostCommentExRsp(String sMsg, CommentEx tComment) {
		this.sMsg = sMsg;
		this.tComment = tComment;
	}

	public String className() {
		// Short name without the package prefix; fullClassName returns the full Java class name.
		return "ZB.PostCommentExRsp";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.PostCommentExRsp";
	}
}
