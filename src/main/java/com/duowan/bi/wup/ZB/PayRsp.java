/*
 * Response struct with an int result code and four strings at JCE tags 0 to 4. The int comes first
 * and is always written, while each string is written only when non-null. readFrom reads the tags
 * in the same order. The struct has no nested structs, so readFrom needs no cache template.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PayRsp extends JceStruct implements Cloneable {

	public int iRetCode;
	public String sMsg;
	public String sPayUrl;
	public String sAppOrderId;
	public String sStatusCode;

	public PayRsp() {
		this.iRetCode = 0;
		this.sMsg = "";
		this.sPayUrl = "";
		this.sAppOrderId = "";
		this.sStatusCode = "";
	}

	public PayRsp(int iRetCode_, String sMsg_, String sPayUrl_, String sAppOrderId_, String sStatusCode_) {
		this.iRetCode = iRetCode_;
		this.sMsg = sMsg_;
		this.sPayUrl = sPayUrl_;
		this.sAppOrderId = sAppOrderId_;
		this.sStatusCode = sStatusCode_;
	}

	public String className() {
		return "ZB.PayRsp";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.PayRsp";
	}

	public void writeTo(JceOutputStream jos) {
		// Tag 0 carries the int. For a default-constructed PayRsp this writes 0 and four empty
		// strings, so all five tags appear.
		jos.write(iRetCode, 0);
		if (null != sMsg) {
			jos.write(sMsg, 1);
		}
		if (null != sPayUrl) {
			jos.write(sPayUrl, 2);
		}
		if (null != sAppOrderId) {
			jos.write(sAppOrderId, 3);
		}
		if (null != sStatusCode) {
			jos.write(sStatusCode, 4);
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
		_ds.display(iRetCode, "iRetCode");
		_ds.display(sMsg, "sMsg");
		_ds.display(sPayUrl, "sPayUrl");
		_ds.display(sAppOrderId, "sAppOrderId");
		_ds.display(sStatusCode, "sStatusCode");
	}

	public boolean equals(Object o) {
		if (this == o) return true;
		if (null == o) return false;
		if (PayRsp.class != o.getClass()) return false;
		PayRsp other = (PayRsp) o;
		return (
				JceUtil.equals(iRetCode, other.iRetCode) &&
						JceUtil.equals(sMsg, other.sMsg) &&
						JceUtil.equals(sPayUrl, other.sPayUrl) &&
						JceUtil.equals(sAppOrderId, other.sAppOrderId) &&
						JceUtil.equals(sStatusCode, other.sStatusCode)
		);
	}

	/**
	 * Arrays.hashCode combines five per-field hashes from JceUtil. Any field added to equals must
	 * also be added here so that equal objects keep equal hashes.
	 */
	public int hashCode() {
		return Arrays.hashCode(new int[] {
				JceUtil.hashCode(iRetCode),
				JceUtil.hashCode(sMsg),
				JceUtil.hashCode(sPayUrl),
				JceUtil.hashCode(sAppOrderId),
				JceUtil.hashCode(sStatusCode)
		});
	}

	public void readFrom(JceInputStream jis) {
		// Each read uses required set to false, so no single tag is demanded by the decode.
		iRetCode = jis.read(iRetCode, 0, false);
		sMsg = jis.readString(1, false);
		sPayUrl = jis.readString(2, false);
		sAppOrderId = jis.readString(3, false);
		sStatusCode = jis.readString(4, false);
	}

}
