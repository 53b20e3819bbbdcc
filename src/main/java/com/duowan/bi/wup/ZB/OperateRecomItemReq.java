/*
 * Request struct pairing a UserId with an int type code and two strings, serialized through JCE
 * tags 0 to 3. writeTo and readFrom walk the fields in the same tag order. equals and hashCode
 * cover all four fields, so two requests with the same contents compare and hash alike.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class OperateRecomItemReq extends JceStruct implements Cloneable {

	public UserId tId;
	public int iType;
	public String sItemId;
	public String sReason;

	public OperateRecomItemReq() {
		this.tId = null;
		this.iType = 0;
		this.sItemId = "";
		this.sReason = "";
	}

	public OperateRecomItemReq(UserId tId_, int iType_, String sItemId_, String sReason_) {
		this.tId = tId_;
		this.iType = iType_;
		this.sItemId = sItemId_;
		this.sReason = sReason_;
	}

	public String className() {
		return "ZB.OperateRecomItemReq";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.OperateRecomItemReq";
	}

	public void writeTo(JceOutputStream jos) {
		if (null != tId) {
			jos.write(tId, 0);
		}
		// The int is written unconditionally. Only the object fields are guarded, so a null UserId
		// or string leaves its tag out of the output.
		jos.write(iType, 1);
		if (null != sItemId) {
			jos.write(sItemId, 2);
		}
		if (null != sReason) {
			jos.write(sReason, 3);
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
		_ds.display(iType, "iType");
		_ds.display(sItemId, "sItemId");
		_ds.display(sReason, "sReason");
	}

	public boolean equals(Object o) {
		if (this == o) return true;
		if (null == o) return false;
		if (OperateRecomItemReq.class != o.getClass()) return false;
		OperateRecomItemReq other = (OperateRecomItemReq) o;
		return (
				JceUtil.equals(tId, other.tId) &&
						JceUtil.equals(iType, other.iType) &&
						JceUtil.equals(sItemId, other.sItemId) &&
						JceUtil.equals(sReason, other.sReason)
		);
	}

	public int hashCode() {
		return Arrays.hashCode(new int[] {
				JceUtil.hashCode(tId),
				JceUtil.hashCode(iType),
				JceUtil.hashCode(sItemId),
				JceUtil.hashCode(sReason)
		});
	}

	public void readFrom(JceInputStream jis) {
		// The static cache_tId is created once and shared by every instance. The stream uses it to
		// know which struct type to decode at tag 0.
		if (cache_tId == null) {
			cache_tId = new UserId();
		}
		tId = (UserId)jis.read(cache_tId, 0, false);
		// Tag 1 is read with required set to false, while writeTo always emits it.
		iType = jis.read(iType, 1, false);
		sItemId = jis.readString(2, false);
		sReason = jis.readString(3, false);
	}

	static UserId cache_tId;
}
