/*
 * A request body holding a UserId and two int fields, serialised as JCE tags 0, 1 and 2. The
 * no-arg constructor leaves tId null and the ints at zero, so a fresh instance writes only tags 1
 * and 2. On readFrom the UserId is decoded through the static cache_tId template, which is made on
 * first use and shared by all instances. Because every field is read as optional, each int keeps
 * its current value when its tag is absent.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MsgNumReq extends JceStruct implements Cloneable {
	public MsgNumReq() {
		tId = null;
		iSrc = 0;
		iNotifyMsgId = 0;
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

	public String className() {
		return "ZB.MsgNumReq";
	}

	public void display(StringBuilder sb, int l) {
		JceDisplayer jcedisplayer = new JceDisplayer(sb, l);
		jcedisplayer.display(tId, "tId");
		jcedisplayer.display(iSrc, "iSrc");
		jcedisplayer.display(iNotifyMsgId, "iNotifyMsgId");
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (MsgNumReq.class != o.getClass())
			return false;
		MsgNumReq msgnumreq = (MsgNumReq) o;
		return JceUtil.equals(tId, msgnumreq.tId)
				&& JceUtil.equals(iSrc, msgnumreq.iSrc)
				&& JceUtil.equals(iNotifyMsgId, msgnumreq.iNotifyMsgId);
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.MsgNumReq";
	}

	public int hashCode() {
		// Three slots mirror the three fields compared in equals, so the hash covers exactly the
		// fields that equality depends on.
		int[] value = new int[3];
		value[0] = JceUtil.hashCode(this.tId);
		value[1] = JceUtil.hashCode(this.iSrc);
		value[2] = JceUtil.hashCode(this.iNotifyMsgId);
		return Arrays.hashCode(value);
	}

	public void readFrom(JceInputStream jceinputstream) {
		if (null == cache_tId)
			cache_tId = new UserId();
		tId = (UserId) jceinputstream.read(cache_tId, 0, false);
		iSrc = jceinputstream.read(iSrc, 1, false);
		iNotifyMsgId = jceinputstream.read(iNotifyMsgId, 2, false);
	}

	static UserId cache_tId;

	public void writeTo(JceOutputStream jceoutputstream) {
		if (null != tId)
			jceoutputstream.write(tId, 0);
		jceoutputstream.write(iSrc, 1);
		jceoutputstream.write(iNotifyMsgId, 2);
	}

	/**
	 * The zero and null assignments are overwritten at once, so the result holds just the passed
	 * values.
	 */
	public MsgNumReq(UserId tId, int iSrc, int iNotifyMsgId) {
		this.tId = null;
		this.iSrc = 0;
		this.iNotifyMsgId = 0;
		this.tId = tId;
		this.iSrc = iSrc;
		this.iNotifyMsgId = iNotifyMsgId;
	}

	public UserId tId;
	public int iSrc;
	public int iNotifyMsgId;
}
