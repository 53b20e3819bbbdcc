/*
 * Response struct holding a single int status under JCE tag 0, which writeTo always emits and
 * readFrom reads back. equals, hashCode and display cover only that field.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PayStatusRsp extends JceStruct implements Cloneable {

	public int iStatus;

	public PayStatusRsp() {
		this.iStatus = 0;
	}

	public PayStatusRsp(int iStatus_) {
		this.iStatus = iStatus_;
	}

	public String className() {
		return "ZB.PayStatusRsp";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.PayStatusRsp";
	}

	public void writeTo(JceOutputStream jos) {
		// With no object fields there is nothing to null-guard, so every encoded PayStatusRsp
		// contains tag 0.
		jos.write(iStatus, 0);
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
		_ds.display(iStatus, "iStatus");
	}

	public boolean equals(Object o) {
		if (this == o) return true;
		if (null == o) return false;
		// An exact class match is required, so a subclass never compares equal, even with the same
		// status.
		if (PayStatusRsp.class != o.getClass()) return false;
		PayStatusRsp other = (PayStatusRsp) o;
		return (
				JceUtil.equals(iStatus, other.iStatus)
		);
	}

	public int hashCode() {
		return Arrays.hashCode(new int[] {
				JceUtil.hashCode(iStatus)
		});
	}

	public void readFrom(JceInputStream jis) {
		iStatus = jis.read(iStatus, 0, false);
	}

}
