/*
 * Wraps a single UserId as a JCE request body at tag 0. writeTo omits it when null, and readFrom
 * decodes it using the static cache_tId instance as the type template; that instance is created on
 * the first read and shared by all instances.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MomentMenuReq extends JceStruct implements Cloneable {
	public MomentMenuReq() {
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
		return "ZB.MomentMenuReq";
	}

	public void display(StringBuilder sb, int l) {
		(new JceDisplayer(sb, l)).display(tId, "tId");
	}

	/**
	 * Two requests are equal when JceUtil.equals matches their tId values, and the exact class
	 * check keeps a subclass from comparing equal.
	 */
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (MomentMenuReq.class != o.getClass())
			return false;
		MomentMenuReq momentmenureq = (MomentMenuReq) o;
		return JceUtil.equals(tId, momentmenureq.tId);
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.MomentMenuReq";
	}

	public int hashCode() {
		int[] value = new int[1];
		value[0] = JceUtil.hashCode(this.tId);
		return Arrays.hashCode(value);
	}

	public void readFrom(JceInputStream jceinputstream) {
		if (null == cache_tId)
			cache_tId = new UserId();
		tId = (UserId) jceinputstream.read(cache_tId, 0, false);
	}

	/**
	 * Static, so one template instance serves every MomentMenuReq.
	 */
	static UserId cache_tId;

	public void writeTo(JceOutputStream jceoutputstream) {
		if (null != tId)
			jceoutputstream.write(tId, 0);
	}

	public MomentMenuReq(UserId tId) {
		this.tId = null;
		this.tId = tId;
	}

	public UserId tId;
}
