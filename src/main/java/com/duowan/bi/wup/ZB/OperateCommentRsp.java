/*
 * Carries one message string as a JCE struct. writeTo encodes it under tag 0 and readFrom decodes
 * that same tag, so the two methods must keep the same tag number. equals, hashCode and display
 * all cover just that one field.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class OperateCommentRsp extends JceStruct implements Cloneable {

	public String sMsg;

	public OperateCommentRsp() {
		this.sMsg = "";
	}

	public OperateCommentRsp(String sMsg_) {
		this.sMsg = sMsg_;
	}

	public String className() {
		return "ZB.OperateCommentRsp";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.OperateCommentRsp";
	}

	public void writeTo(JceOutputStream jos) {
		// A null message is skipped, so the encoded struct then holds no tag 0 at all.
		if (null != sMsg) {
			jos.write(sMsg, 0);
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
		_ds.display(sMsg, "sMsg");
	}

	public boolean equals(Object o) {
		if (this == o) return true;
		if (null == o) return false;
		// This requires the exact same class, so a subclass instance never compares equal.
		if (OperateCommentRsp.class != o.getClass()) return false;
		OperateCommentRsp other = (OperateCommentRsp) o;
		return (
				JceUtil.equals(sMsg, other.sMsg)
		);
	}

	public int hashCode() {
		return Arrays.hashCode(new int[] {
				JceUtil.hashCode(sMsg)
		});
	}

	public void readFrom(JceInputStream jis) {
		sMsg = jis.readString(0, false);
	}

}
