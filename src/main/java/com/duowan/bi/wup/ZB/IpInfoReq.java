/*
 * Request struct carrying only a UserId at tag 0, with JCE read and write methods plus compare,
 * hash and display over that one field.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class IpInfoReq extends JceStruct implements Cloneable {

	public IpInfoReq() {
	}

	public IpInfoReq(UserId tId) {
		this.tId = tId;
	}

	/**
	 * Shallow copy that shares the UserId; null if cloning throws.
	 */
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

	public void display(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.display(tId, "tId");
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj != null && IpInfoReq.class == obj.getClass()) {
			IpInfoReq ipinforeq = (IpInfoReq) obj;
			return JceUtil.equals(tId, ipinforeq.tId);
		} else {
			return false;
		}
	}

	public String className() {
		return "ZB.IpInfoReq";
	}

	/**
	 * Arrays.hashCode over a one-element array, so the result is 31 plus the UserId hash.
	 */
	public int hashCode() {
		return Arrays.hashCode(new int[] { JceUtil.hashCode(tId) });
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.IpInfoReq";
	}

	public void readFrom(JceInputStream jceinputstream) {
		// A shared static template, created lazily, that names the struct type to decode at tag 0.
		if (cache_tId == null) {
			cache_tId = new UserId();
		}
		tId = (UserId) jceinputstream.read(cache_tId, 0, false);
	}

	public void writeTo(JceOutputStream jceoutputstream) {
		// With tId null nothing is written, so the encoded struct has no fields.
		if (tId != null) {
			jceoutputstream.write(tId, 0);
		}
	}

	public UserId tId;
	static UserId cache_tId;

	{
		tId = null;
	}
}
