/*
 * Request struct with the same layout as the favor list request: a UserId at tag 0 and a long
 * begin id at tag 1. readFrom decodes the UserId through a static template that is created on the
 * first read and shared by all instances.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class FollowMsgReq extends JceStruct implements Cloneable {

	public FollowMsgReq() {
	}

	public FollowMsgReq(UserId tId, long lBeginId) {
		this.tId = tId;
		this.lBeginId = lBeginId;
	}

	/**
	 * Shallow copy that shares the UserId; returns null if cloning throws.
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
		jcedisplayer.display(tId, "tId");
		jcedisplayer.display(lBeginId, "lBeginId");
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Only an exact FollowMsgReq can be equal.
		if (obj != null && FollowMsgReq.class == obj.getClass()) {
			FollowMsgReq followmsgreq = (FollowMsgReq) obj;
			return JceUtil.equals(tId, followmsgreq.tId)
					&& JceUtil.equals(lBeginId, followmsgreq.lBeginId);
		} else {
			return false;
		}
	}

	public String className() {
		return "ZB.FollowMsgReq";
	}

	public int hashCode() {
		return Arrays.hashCode(new int[] { JceUtil.hashCode(tId),
				JceUtil.hashCode(lBeginId) });
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.FollowMsgReq";
	}

	public void readFrom(JceInputStream jceinputstream) {
		if (cache_tId == null) {
			cache_tId = new UserId();
		}
		// Tag 0 is read as optional, and the template only tells the stream which struct type to
		// build.
		tId = (UserId) jceinputstream.read(cache_tId, 0, false);
		lBeginId = jceinputstream.read(lBeginId, 1, false);
	}

	public void writeTo(JceOutputStream jceoutputstream) {
		// A missing UserId omits tag 0, while tag 1 is always written.
		if (tId != null) {
			jceoutputstream.write(tId, 0);
		}
		jceoutputstream.write(lBeginId, 1);
	}

	public UserId tId;
	public long lBeginId;
	static UserId cache_tId;

	{
		tId = null;
		lBeginId = 0L;
	}
}
