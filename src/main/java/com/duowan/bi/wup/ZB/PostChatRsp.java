/*
 * Response struct pairing a message string at JCE tag 0 with a nested ChatItem at tag 1. readFrom
 * fills both fields from the stream, and writeTo emits whichever fields are non-null using the
 * same tag numbers.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostChatRsp extends JceStruct implements Cloneable {

	/**
	 * Shared ChatItem prototype, created once on the first read, that tells the stream which
	 * struct to decode at tag 1.
	 */
	static ChatItem cache_tItem;

	public String sMsg = "";

	public ChatItem tItem = null;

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
		_ds.display(tItem, "tItem");
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (null == o || PostChatRsp.class != o.getClass()) {
			return false;
		}
		PostChatRsp t = (PostChatRsp) o;
		return (JceUtil.equals(sMsg, t.sMsg) && JceUtil.equals(tItem, t.tItem));
	}

	public int hashCode() {
		int[] _h = new int[2];
		_h[0] = JceUtil.hashCode(sMsg);
		_h[1] = JceUtil.hashCode(tItem);
		// Two hashes h0 and h1 combine to 961 + 31 * h0 + h1.
		return Arrays.hashCode(_h);
	}

	public void readFrom(JceInputStream _is) {
		// Fields are read in the same ascending tag order that writeTo uses to emit them.
		sMsg = _is.readString(0, false);

		if (null == cache_tItem) {
			cache_tItem = new ChatItem();
		}
		tItem = (ChatItem) _is.read(cache_tItem, 1, false);
	}

	public void writeTo(JceOutputStream _os) {
		if (null != sMsg) {
			_os.write(sMsg, 0);
		}
		// A null tItem is not written, and on the reading side tag 1 is optional.
		if (null != tItem) {
			_os.write(tItem, 1);
		}
	}

	public PostChatRsp() {
	}

	public PostChatRsp(String sMsg, ChatItem tItem) {
		this.sMsg = sMsg;
		this.tItem = tItem;
	}

	public String className() {
		return "ZB.PostChatRsp";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.PostChatRsp";
	}
}
