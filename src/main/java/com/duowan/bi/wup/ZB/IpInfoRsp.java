/*
 * Response struct holding a list of strings at tag 0. The list is read through a static template
 * list and written only when it is not null.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class IpInfoRsp extends JceStruct implements Cloneable {

	public IpInfoRsp() {
	}

	public IpInfoRsp(ArrayList<String> vIp) {
		this.vIp = vIp;
	}

	/**
	 * Shallow copy, so both objects share the same list.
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
		jcedisplayer.display(vIp, "vIp");
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj != null && IpInfoRsp.class == obj.getClass()) {
			IpInfoRsp ipinforsp = (IpInfoRsp) obj;
			return JceUtil.equals(vIp, ipinforsp.vIp);
		} else {
			return false;
		}
	}

	public String className() {
		return "ZB.IpInfoRsp";
	}

	public int hashCode() {
		return Arrays.hashCode(new int[] { JceUtil.hashCode(vIp) });
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.IpInfoRsp";
	}

	public void readFrom(JceInputStream jceinputstream) {
		// The template holds one String so the stream knows the element type after erasure. It is
		// built once and shared by every IpInfoRsp.
		if (cache_vIp == null) {
			cache_vIp = new ArrayList<String>();
			String s = "";
			cache_vIp.add(s);
		}
		// Unchecked cast of the decoded list.
		vIp = (ArrayList<String>) jceinputstream.read(cache_vIp, 0, false);
	}

	public void writeTo(JceOutputStream jceoutputstream) {
		// A null list leaves tag 0 out.
		if (vIp != null) {
			jceoutputstream.write(vIp, 0);
		}
	}

	public ArrayList<String> vIp;
	static ArrayList<String> cache_vIp;

	{
		vIp = null;
	}
}
