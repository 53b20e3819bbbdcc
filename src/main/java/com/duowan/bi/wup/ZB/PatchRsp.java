/*
 * Response struct with a string under JCE tag 0 and an int under tag 1. writeTo, readFrom,
 * display, equals and hashCode each handle both fields in that tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PatchRsp extends JceStruct implements Cloneable {

	public String sPatch;
	public int iPatchVer;

	public PatchRsp() {
		this.sPatch = "";
		this.iPatchVer = 0;
	}

	public PatchRsp(String sPatch_, int iPatchVer_) {
		this.sPatch = sPatch_;
		this.iPatchVer = iPatchVer_;
	}

	public String className() {
		return "ZB.PatchRsp";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.PatchRsp";
	}

	public void writeTo(JceOutputStream jos) {
		// Only the string is null-guarded. The int is always written, so an encoded PatchRsp
		// always holds tag 1.
		if (null != sPatch) {
			jos.write(sPatch, 0);
		}
		jos.write(iPatchVer, 1);
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

	public void display(StringBuilder sb, int level) {
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.display(sPatch, "sPatch");
		_ds.display(iPatchVer, "iPatchVer");
	}

	public boolean equals(Object o) {
		if (this == o) return true;
		if (null == o) return false;
		if (PatchRsp.class != o.getClass()) return false;
		PatchRsp other = (PatchRsp) o;
		return (
				JceUtil.equals(sPatch, other.sPatch) &&
						JceUtil.equals(iPatchVer, other.iPatchVer)
		);
	}

	public int hashCode() {
		return Arrays.hashCode(new int[] {
				JceUtil.hashCode(sPatch),
				JceUtil.hashCode(iPatchVer)
		});
	}

	public void readFrom(JceInputStream jis) {
		// readString is called with required set to false, so decoding does not demand that tag 0
		// be present. The result replaces sPatch outright.
		sPatch = jis.readString(0, false);
		iPatchVer = jis.read(iPatchVer, 1, false);
	}

}
