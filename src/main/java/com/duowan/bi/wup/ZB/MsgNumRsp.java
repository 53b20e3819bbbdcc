/*
 * A response body of six int counters, each sent at its own JCE tag from 0 to 5 in declaration
 * order. writeTo always writes all six, since primitives cannot be null. readFrom reads each tag
 * as optional and keeps the current value when a tag is missing; for a fresh instance that value
 * is zero. equals needs all six to match under an exact class check, and hashCode folds the six
 * field hashes in the same order. Both constructors start every counter at zero, and the
 * six-argument one then overwrites them with its arguments.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MsgNumRsp extends JceStruct implements Cloneable {
	public MsgNumRsp() {
		iCommentMsgNum = 0;
		iChatMsgNum = 0;
		iFavorMsgNum = 0;
		iFansMsgNum = 0;
		iNotifyMsgNum = 0;
		iSystemMsgNum = 0;
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

	public String className() {
		return "ZB.MsgNumRsp";
	}

	public void display(StringBuilder sb, int l) {
		JceDisplayer jcedisplayer = new JceDisplayer(sb, l);
		jcedisplayer.display(iCommentMsgNum, "iCommentMsgNum");
		jcedisplayer.display(iChatMsgNum, "iChatMsgNum");
		jcedisplayer.display(iFavorMsgNum, "iFavorMsgNum");
		jcedisplayer.display(iFansMsgNum, "iFansMsgNum");
		jcedisplayer.display(iNotifyMsgNum, "iNotifyMsgNum");
		jcedisplayer.display(iSystemMsgNum, "iSystemMsgNum");
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (MsgNumRsp.class != o.getClass())
			return false;
		MsgNumRsp msgnumrsp = (MsgNumRsp) o;
		return JceUtil.equals(iCommentMsgNum, msgnumrsp.iCommentMsgNum)
				&& JceUtil.equals(iChatMsgNum, msgnumrsp.iChatMsgNum)
				&& JceUtil.equals(iFavorMsgNum, msgnumrsp.iFavorMsgNum)
				&& JceUtil.equals(iFansMsgNum, msgnumrsp.iFansMsgNum)
				&& JceUtil.equals(iNotifyMsgNum, msgnumrsp.iNotifyMsgNum)
				&& JceUtil.equals(iSystemMsgNum, msgnumrsp.iSystemMsgNum);
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.MsgNumRsp";
	}

	public int hashCode() {
		// Arrays.hashCode weights the first counter's hash by 31 to the fifth power (28629151) and
		// the last by 1. If every field hash came out 0, the result would be 31^6 = 887503681.
		int[] value = new int[6];
		value[0] = JceUtil.hashCode(this.iCommentMsgNum);
		value[1] = JceUtil.hashCode(this.iChatMsgNum);
		value[2] = JceUtil.hashCode(this.iFavorMsgNum);
		value[3] = JceUtil.hashCode(this.iFansMsgNum);
		value[4] = JceUtil.hashCode(this.iNotifyMsgNum);
		value[5] = JceUtil.hashCode(this.iSystemMsgNum);
		return Arrays.hashCode(value);
	}

	/**
	 * Tags are read in ascending order, matching writeTo; changing a tag number here without
	 * changing it there would put a counter into the wrong field.
	 */
	public void readFrom(JceInputStream jceinputstream) {
		iCommentMsgNum = jceinputstream.read(iCommentMsgNum, 0, false);
		iChatMsgNum = jceinputstream.read(iChatMsgNum, 1, false);
		iFavorMsgNum = jceinputstream.read(iFavorMsgNum, 2, false);
		iFansMsgNum = jceinputstream.read(iFansMsgNum, 3, false);
		iNotifyMsgNum = jceinputstream.read(iNotifyMsgNum, 4, false);
		iSystemMsgNum = jceinputstream.read(iSystemMsgNum, 5, false);
	}

	public void writeTo(JceOutputStream jceoutputstream) {
		jceoutputstream.write(iCommentMsgNum, 0);
		jceoutputstream.write(iChatMsgNum, 1);
		jceoutputstream.write(iFavorMsgNum, 2);
		jceoutputstream.write(iFansMsgNum, 3);
		jceoutputstream.write(iNotifyMsgNum, 4);
		jceoutputstream.write(iSystemMsgNum, 5);
	}

	public MsgNumRsp(int iCommentMsgNum, int iChatMsgNum, int iFavorMsgNum,
			int iFansMsgNum, int iNotifyMsgNum, int iSystemMsgNum) {
		this.iCommentMsgNum = 0;
		this.iChatMsgNum = 0;
		this.iFavorMsgNum = 0;
		this.iFansMsgNum = 0;
		this.iNotifyMsgNum = 0;
		this.iSystemMsgNum = 0;
		this.iCommentMsgNum = iCommentMsgNum;
		this.iChatMsgNum = iChatMsgNum;
		this.iFavorMsgNum = iFavorMsgNum;
		this.iFansMsgNum = iFansMsgNum;
		this.iNotifyMsgNum = iNotifyMsgNum;
		this.iSystemMsgNum = iSystemMsgNum;
	}

	public int iCommentMsgNum;
	public int iChatMsgNum;
	public int iFavorMsgNum;
	public int iFansMsgNum;
	public int iNotifyMsgNum;
	public int iSystemMsgNum;
}
