/*
 * Response struct returning a message string at JCE tag 0 and an operation code at tag 1. readFrom
 * and writeTo use the same two tags, and equals and hashCode cover both fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostCommentExFavorRsp extends JceStruct implements Cloneable {

	/**
	 * Defaults to an empty string, so a new response still writes tag 0.
	 */
	public String sMsg = "";// 信息返回

	public int iOp = 0;// 点赞操作

	public Object clone() {
		Object o = null;
		try {
			// A CloneNotSupportedException is swallowed, and the method then returns null.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		;
		return o;
	}

	public void display(StringBuilder sb, int l) {
		JceDisplayer _ds = new JceDisplayer(sb, l);
		_ds.display(sMsg, "sMsg");
		_ds.display(iOp, "iOp");
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (null == o || PostCommentExFavorRsp.class != o.getClass()) {
			return false;
		}
		PostCommentExFavorRsp t = (PostCommentExFavorRsp) o;
		return (JceUtil.equals(sMsg, t.sMsg) && JceUtil.equals(iOp, t.iOp));
	}

	public int hashCode() {
		int[] _h = new int[2];
		_h[0] = JceUtil.hashCode(sMsg);
		_h[1] = JceUtil.hashCode(iOp);
		// Example: per-field hashes 7 and 1 give (31 + 7) * 31 + 1 = 1179.
		return Arrays.hashCode(_h);
	}

	public void readFrom(JceInputStream _is) {
		sMsg = _is.readString(0, false);

		// Passing iOp as the fallback means a stream without tag 1 leaves the field at its prior
		// value.
		iOp = _is.read(iOp, 1, false);
	}

	public void writeTo(JceOutputStream _os) {
		if (null != sMsg) {
			_os.write(sMsg, 0);
		}
		// iOp is written even when it is 0, unlike sMsg, which is skipped when null.
		_os.write(iOp, 1);
	}

	public PostCommentExFavorRsp() {
	}

	public PostCommentExFavorRsp(String sMsg, int iOp) {
		this.sMsg = sMsg;
		this.iOp = iOp;
	}

	public String className() {
		return "ZB.PostCommentExFavorRsp";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.PostCommentExFavorRsp";
	}
}
