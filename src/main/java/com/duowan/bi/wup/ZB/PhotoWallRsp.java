/*
 * Response struct holding one string, sDefaultPicUrl, under JCE tag 0. readFrom fills it from a
 * stream and writeTo serializes it with the same tag, and equals and hashCode depend on that
 * string alone.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PhotoWallRsp extends JceStruct implements Cloneable {

	/**
	 * Starts as an empty string rather than null, so a freshly constructed response writes tag 0.
	 */
	public String sDefaultPicUrl = "";

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		;
		return o;
	}

	public void display(StringBuilder sb, int l) {
		JceDisplayer _ds = new JceDisplayer(sb, l);
		_ds.display(sDefaultPicUrl, "sDefaultPicUrl");
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (null == o || PhotoWallRsp.class != o.getClass()) {
			return false;
		}
		PhotoWallRsp t = (PhotoWallRsp) o;
		return (JceUtil.equals(sDefaultPicUrl, t.sDefaultPicUrl));
	}

	public int hashCode() {
		int[] _h = new int[1];
		_h[0] = JceUtil.hashCode(sDefaultPicUrl);
		// Example: if the string's hash is 10, the result is 31 * 1 + 10 = 41.
		return Arrays.hashCode(_h);
	}

	public void readFrom(JceInputStream _is) {
		// Tag 0 is optional here; the field is replaced by whatever readString returns for it.
		sDefaultPicUrl = _is.readString(0, false);
	}

	public void writeTo(JceOutputStream _os) {
		// A null URL, for instance one passed to the constructor, is skipped so that no tag 0 is
		// emitted.
		if (null != sDefaultPicUrl) {
			_os.write(sDefaultPicUrl, 0);
		}
	}

	public PhotoWallRsp() {
	}

	public PhotoWallRsp(String sDefaultPicUrl) {
		this.sDefaultPicUrl = sDefaultPicUrl;
	}

	public String className() {
		return "ZB.PhotoWallRsp";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.PhotoWallRsp";
	}
}
