/*
 * Request struct pairing a UserId at JCE tag 0 with an order id string at tag 1. Both fields are
 * object types, so writeTo emits neither tag when both are null. readFrom decodes tag 0 through
 * the shared cache_tId template.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PayStatusReq extends JceStruct implements Cloneable {

	public UserId tId;
	public String sAppOrderId;

	public PayStatusReq() {
		this.tId = null;
		this.sAppOrderId = "";
	}

	public PayStatusReq(UserId tId_, String sAppOrderId_) {
		this.tId = tId_;
		this.sAppOrderId = sAppOrderId_;
	}

	public String className() {
		return "ZB.PayStatusReq";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.PayStatusReq";
	}

	public void writeTo(JceOutputStream jos) {
		if (null != tId) {
			jos.write(tId, 0);
		}
		if (null != sAppOrderId) {
			jos.write(sAppOrderId, 1);
		}
	}

	/**
	 * Object.clone makes a shallow copy, so the UserId reference is shared with the original.
	 */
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
		_ds.display(tId, "tId");
		_ds.display(sAppOrderId, "sAppOrderId");
	}

	public boolean equals(Object o) {
		if (this == o) return true;
		if (null == o) return false;
		if (PayStatusReq.class != o.getClass()) return false;
		PayStatusReq other = (PayStatusReq) o;
		return (
				JceUtil.equals(tId, other.tId) &&
						JceUtil.equals(sAppOrderId, other.sAppOrderId)
		);
	}

	public int hashCode() {
		return Arrays.hashCode(new int[] {
				JceUtil.hashCode(tId),
				JceUtil.hashCode(sAppOrderId)
		});
	}

	public void readFrom(JceInputStream jis) {
		// Building the static template lazily means the first decode allocates one UserId. All
		// later decodes of this class reuse it as the type hint.
		if (cache_tId == null) {
			cache_tId = new UserId();
		}
		tId = (UserId)jis.read(cache_tId, 0, false);
		sAppOrderId = jis.readString(1, false);
	}

	static UserId cache_tId;
}
