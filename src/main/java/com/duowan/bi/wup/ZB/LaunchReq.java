/*
 * Request struct carrying a single string at tag 0. It has no nested types and so needs no
 * template cache.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class LaunchReq extends JceStruct implements Cloneable {

	public LaunchReq() {
	}

	public LaunchReq(String sVersion) {
		this.sVersion = sVersion;
	}

	/**
	 * Shallow copy; returns null if cloning throws.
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
		jcedisplayer.display(sVersion, "sVersion");
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj != null && LaunchReq.class == obj.getClass()) {
			LaunchReq launchreq = (LaunchReq) obj;
			return JceUtil.equals(sVersion, launchreq.sVersion);
		} else {
			return false;
		}
	}

	public String className() {
		return "ZB.LaunchReq";
	}

	public int hashCode() {
		// Wraps the single string hash in Arrays.hashCode, giving 31 plus that hash.
		return Arrays.hashCode(new int[] { JceUtil.hashCode(sVersion) });
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.LaunchReq";
	}

	public void readFrom(JceInputStream jceinputstream) {
		// Reads tag 0 as optional; the tag must match the one writeTo uses.
		sVersion = jceinputstream.readString(0, false);
	}

	public void writeTo(JceOutputStream jceoutputstream) {
		// A null string omits tag 0.
		if (sVersion != null) {
			jceoutputstream.write(sVersion, 0);
		}
	}

	public String sVersion;

	{
		sVersion = "";
	}
}
