/*
 * Request struct of seven fields (a UserId, an int amount and five strings), encoded as JCE tags 0
 * through 6. writeTo emits them in tag order, skipping any null object field, and readFrom reads
 * the same tags back. Adding a field therefore means giving it the next free tag in both methods.
 * equals and hashCode cover all seven fields, and clone yields a shallow copy that shares the
 * UserId and strings.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PayReq extends JceStruct implements Cloneable {

	public UserId tId;
	public int iAmount;
	public String sChargeChannel;
	public String sPayMethod;
	public String sReceipt;
	public String sProductId;
	public String sTranId;

	public PayReq() {
		this.tId = null;
		this.iAmount = 0;
		this.sChargeChannel = "";
		this.sPayMethod = "";
		this.sReceipt = "";
		this.sProductId = "";
		this.sTranId = "";
	}

	public PayReq(UserId tId_, int iAmount_, String sChargeChannel_, String sPayMethod_, String sReceipt_, String sProductId_, String sTranId_) {
		this.tId = tId_;
		this.iAmount = iAmount_;
		this.sChargeChannel = sChargeChannel_;
		this.sPayMethod = sPayMethod_;
		this.sReceipt = sReceipt_;
		this.sProductId = sProductId_;
		this.sTranId = sTranId_;
	}

	public String className() {
		return "ZB.PayReq";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.PayReq";
	}

	public void writeTo(JceOutputStream jos) {
		if (null != tId) {
			jos.write(tId, 0);
		}
		// iAmount is a primitive and is always written, even when it is zero.
		jos.write(iAmount, 1);
		if (null != sChargeChannel) {
			jos.write(sChargeChannel, 2);
		}
		if (null != sPayMethod) {
			jos.write(sPayMethod, 3);
		}
		// Each string here is written only when non-null. The default constructor sets them to
		// empty strings, which pass the guard and are still written.
		if (null != sReceipt) {
			jos.write(sReceipt, 4);
		}
		if (null != sProductId) {
			jos.write(sProductId, 5);
		}
		if (null != sTranId) {
			jos.write(sTranId, 6);
		}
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
		_ds.display(tId, "tId");
		_ds.display(iAmount, "iAmount");
		_ds.display(sChargeChannel, "sChargeChannel");
		_ds.display(sPayMethod, "sPayMethod");
		_ds.display(sReceipt, "sReceipt");
		_ds.display(sProductId, "sProductId");
		_ds.display(sTranId, "sTranId");
	}

	public boolean equals(Object o) {
		if (this == o) return true;
		if (null == o) return false;
		// equals checks identity, then null, then exact class, before comparing the fields one by
		// one through JceUtil.equals.
		if (PayReq.class != o.getClass()) return false;
		PayReq other = (PayReq) o;
		return (
				JceUtil.equals(tId, other.tId) &&
						JceUtil.equals(iAmount, other.iAmount) &&
						JceUtil.equals(sChargeChannel, other.sChargeChannel) &&
						JceUtil.equals(sPayMethod, other.sPayMethod) &&
						JceUtil.equals(sReceipt, other.sReceipt) &&
						JceUtil.equals(sProductId, other.sProductId) &&
						JceUtil.equals(sTranId, other.sTranId)
		);
	}

	public int hashCode() {
		return Arrays.hashCode(new int[] {
				JceUtil.hashCode(tId),
				JceUtil.hashCode(iAmount),
				JceUtil.hashCode(sChargeChannel),
				JceUtil.hashCode(sPayMethod),
				JceUtil.hashCode(sReceipt),
				JceUtil.hashCode(sProductId),
				JceUtil.hashCode(sTranId)
		});
	}

	public void readFrom(JceInputStream jis) {
		// The shared static cache_tId is created on the first decode and then reused by every
		// PayReq. It serves as the type template for tag 0.
		if (cache_tId == null) {
			cache_tId = new UserId();
		}
		tId = (UserId)jis.read(cache_tId, 0, false);
		iAmount = jis.read(iAmount, 1, false);
		sChargeChannel = jis.readString(2, false);
		sPayMethod = jis.readString(3, false);
		sReceipt = jis.readString(4, false);
		sProductId = jis.readString(5, false);
		sTranId = jis.readString(6, false);
	}

	static UserId cache_tId;
}
