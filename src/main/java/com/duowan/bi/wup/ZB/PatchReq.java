/*
 * Request struct carrying a UserId and two ints, encoded as JCE tags 0, 1 and 2. Both ints are
 * always written, while the UserId is written only when set. readFrom reads the same tags back in
 * the same order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PatchReq extends JceStruct implements Cloneable {

	public UserId tId;
	public int iCurPatchVer;
	public int iType;

	public PatchReq() {
		this.tId = null;
		this.iCurPatchVer = 0;
		this.iType = 0;
	}

	public PatchReq(UserId tId_, int iCurPatchVer_, int iType_) {
		this.tId = tId_;
		this.iCurPatchVer = iCurPatchVer_;
		this.iType = iType_;
	}

	public String className() {
		return "ZB.PatchReq";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.PatchReq";
	}

	public void writeTo(JceOutputStream jos) {
		if (null != tId) {
			jos.write(tId, 0);
		}
		jos.write(iCurPatchVer, 1);
		jos.write(iType, 2);
	}

	public Object clone() {
		Object o = null;
		// Object.clone gives a shallow copy, so the clone shares the same UserId instance as the
		// original.
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

	public void display(StringBuilder sb, int level) {
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.display(tId, "tId");
		_ds.display(iCurPatchVer, "iCurPatchVer");
		_ds.display(iType, "iType");
	}

	public boolean equals(Object o) {
		if (this == o) return true;
		if (null == o) return false;
		if (PatchReq.class != o.getClass()) return false;
		PatchReq other = (PatchReq) o;
		return (
				JceUtil.equals(tId, other.tId) &&
						JceUtil.equals(iCurPatchVer, other.iCurPatchVer) &&
						JceUtil.equals(iType, other.iType)
		);
	}

	/**
	 * Arrays.hashCode combines the three per-field hashes, the same fields equals compares, so
	 * equal objects hash equal.
	 */
	public int hashCode() {
		return Arrays.hashCode(new int[] {
				JceUtil.hashCode(tId),
				JceUtil.hashCode(iCurPatchVer),
				JceUtil.hashCode(iType)
		});
	}

	public void readFrom(JceInputStream jis) {
		// cache_tId is a lazily created static prototype shared across all PatchReq objects. It is
		// used only to tell the stream what type tag 0 holds.
		if (cache_tId == null) {
			cache_tId = new UserId();
		}
		tId = (UserId)jis.read(cache_tId, 0, false);
		iCurPatchVer = jis.read(iCurPatchVer, 1, false);
		iType = jis.read(iType, 2, false);
	}

	static UserId cache_tId;
}
