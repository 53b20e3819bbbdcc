/*
 * Request struct for the JCE wire format carrying a single UserId under tag 0. readFrom and
 * writeTo must use the same tag, and equals and hashCode compare only tId.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PhotoWallReq extends JceStruct implements Cloneable {
	/**
	 * Prototype shared by every instance, created on the first readFrom and passed to the stream
	 * so it knows which struct type to decode at tag 0.
	 */
	static UserId cache_tId;

	public UserId tId = null;

	public Object clone() {
		Object o = null;
		try {
			// If super.clone() throws, the exception is swallowed and null is returned.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		;
		return o;
	}

	public void display(StringBuilder sb, int l) {
		JceDisplayer _ds = new JceDisplayer(sb, l);
		_ds.display(tId, "tId");
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// The class test is exact, so an instance of a subclass never equals a PhotoWallReq.
		if (null == o || PhotoWallReq.class != o.getClass()) {
			return false;
		}
		PhotoWallReq t = (PhotoWallReq) o;
		return (JceUtil.equals(tId, t.tId));
	}

	public int hashCode() {
		int[] _h = new int[1];
		_h[0] = JceUtil.hashCode(tId);
		// With one element, Arrays.hashCode gives 31 + h, so a tId hash of 5 yields 36.
		return Arrays.hashCode(_h);
	}

	public void readFrom(JceInputStream _is) {
		if (null == cache_tId) {
			cache_tId = new UserId();
		}
		tId = (UserId) _is.read(cache_tId, 0, false);
	}

	public void writeTo(JceOutputStream _os) {
		// A null tId is left out of the output, and readFrom passes false for required, so an
		// absent tag 0 is accepted.
		if (null != tId) {
			_os.write(tId, 0);
		}
	}

	public PhotoWallReq() {
	}

	public PhotoWallReq(UserId tId) {
		this.tId = tId;
	}

	public String className() {
		return "ZB.PhotoWallReq";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.PhotoWallReq";
	}
}
