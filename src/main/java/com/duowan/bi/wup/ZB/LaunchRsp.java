/*
 * Response struct carrying a single int state at tag 0, serialized with JCE. The int is always
 * written, so the encoded struct is never empty.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class LaunchRsp extends JceStruct implements Cloneable {

	public LaunchRsp() {
	}

	public LaunchRsp(int iState) {
		this.iState = iState;
	}

	/**
	 * Shallow copy; null if cloning throws.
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
		jcedisplayer.display(iState, "iState");
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj != null && LaunchRsp.class == obj.getClass()) {
			LaunchRsp launchrsp = (LaunchRsp) obj;
			return JceUtil.equals(iState, launchrsp.iState);
		} else {
			return false;
		}
	}

	public String className() {
		return "ZB.LaunchRsp";
	}

	public int hashCode() {
		// Arrays.hashCode over one value, so the result is 31 plus JceUtil's hash of iState.
		return Arrays.hashCode(new int[] { JceUtil.hashCode(iState) });
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.LaunchRsp";
	}

	public void readFrom(JceInputStream jceinputstream) {
		// Optional read that passes the current iState in along with tag 0.
		iState = jceinputstream.read(iState, 0, false);
	}

	public void writeTo(JceOutputStream jceoutputstream) {
		jceoutputstream.write(iState, 0);
	}

	public int iState;

	{
		// The state is 0 before any constructor argument or read replaces it.
		iState = 0;
	}
}
