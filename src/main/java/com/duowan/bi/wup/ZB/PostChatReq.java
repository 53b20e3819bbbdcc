/*
 * Request struct with three JCE fields: a UserId at tag 0, a long lUid at tag 1 and the string
 * sContent at tag 2. writeTo emits them in tag order and readFrom reads them back with the same
 * tags, so both methods must change together.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostChatReq extends JceStruct implements Cloneable {

	/**
	 * Shared decoding prototype for tag 0, allocated lazily on the first readFrom.
	 */
	static UserId cache_tId;

	public UserId tId = null;

	public long lUid = 0L;

	public String sContent = "";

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
		_ds.display(lUid, "lUid");
		_ds.display(sContent, "sContent");
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (null == o || PostChatReq.class != o.getClass()) {
			return false;
		}
		PostChatReq t = (PostChatReq) o;
		return (JceUtil.equals(tId, t.tId) && JceUtil.equals(lUid, t.lUid) && JceUtil.equals(sContent, t.sContent));
	}

	public int hashCode() {
		int[] _h = new int[3];
		_h[0] = JceUtil.hashCode(tId);
		_h[1] = JceUtil.hashCode(lUid);
		_h[2] = JceUtil.hashCode(sContent);
		// Three per-field hashes combine in order; for [1, 2, 3]: 31 + 1 = 32, 32 * 31 + 2 = 994,
		// 994 * 31 + 3 = 30817.
		return Arrays.hashCode(_h);
	}

	public void readFrom(JceInputStream _is) {
		if (null == cache_tId) {
			cache_tId = new UserId();
		}
		tId = (UserId) _is.read(cache_tId, 0, false);

		// The current lUid is passed as the fallback value, so a missing tag 1 keeps what the
		// object already held, which is 0 for a new instance.
		lUid = _is.read(lUid, 1, false);

		sContent = _is.readString(2, false);
	}

	public void writeTo(JceOutputStream _os) {
		if (null != tId) {
			_os.write(tId, 0);
		}
		// lUid is a primitive and is always written, even when 0; only the two reference fields
		// can be omitted.
		_os.write(lUid, 1);
		if (null != sContent) {
			_os.write(sContent, 2);
		}
	}

	public PostChatReq() {
	}

	public PostChatReq(UserId tId, long lUid, String sContent) {
		this.tId = tId;
		this.lUid = lUid;
		this.sContent = sContent;
	}

	public String className() {
		return "ZB.PostChatReq";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.PostChatReq";
	}
}
