/*
 * Response struct holding a list of FollowMsg at tag 0 and a long next begin id at tag 1,
 * mirroring the favor list response. Decoding relies on a static template list that is built on
 * the first readFrom call and reused afterwards.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class FollowMsgRsp extends JceStruct implements Cloneable {

	public FollowMsgRsp() {
	}

	public FollowMsgRsp(ArrayList<FollowMsg> vMsg, long lNextBeginId) {
		this.vMsg = vMsg;
		this.lNextBeginId = lNextBeginId;
	}

	/**
	 * Shallow copy, so the clone and the original share one ArrayList and changing its contents
	 * affects both.
	 */
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

	public void display(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.display(vMsg, "vMsg");
		jcedisplayer.display(lNextBeginId, "lNextBeginId");
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj != null && FollowMsgRsp.class == obj.getClass()) {
			FollowMsgRsp followmsgrsp = (FollowMsgRsp) obj;
			return JceUtil.equals(vMsg, followmsgrsp.vMsg)
					&& JceUtil.equals(lNextBeginId, followmsgrsp.lNextBeginId);
		} else {
			return false;
		}
	}

	public String className() {
		return "ZB.FollowMsgRsp";
	}

	public int hashCode() {
		return Arrays.hashCode(new int[] { JceUtil.hashCode(vMsg),
				JceUtil.hashCode(lNextBeginId) });
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.FollowMsgRsp";
	}

	public void readFrom(JceInputStream jceinputstream) {
		// A one-element list is needed because generic element types are erased. The sample
		// FollowMsg tells the stream what to decode for each entry.
		if (cache_vMsg == null) {
			cache_vMsg = new ArrayList<FollowMsg>();
			FollowMsg followmsg = new FollowMsg();
			cache_vMsg.add(followmsg);
		}
		// Unchecked cast of the stream's result to the list type.
		vMsg = (ArrayList<FollowMsg>) jceinputstream.read(cache_vMsg, 0, false);
		lNextBeginId = jceinputstream.read(lNextBeginId, 1, false);
	}

	public void writeTo(JceOutputStream jceoutputstream) {
		// A null list omits tag 0, while lNextBeginId is always written.
		if (vMsg != null) {
			jceoutputstream.write(vMsg, 0);
		}
		jceoutputstream.write(lNextBeginId, 1);
	}

	public ArrayList<FollowMsg> vMsg;
	public long lNextBeginId;
	static ArrayList<FollowMsg> cache_vMsg;

	{
		vMsg = null;
		lNextBeginId = 0L;
	}
}
