/*
 * Request struct pairing a UserId at tag 0 with a long begin id at tag 1, serialized through the
 * JCE stream. readFrom and writeTo use matching tags. The UserId is decoded through a static
 * template shared by all instances.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class FavorMsgListReq extends JceStruct implements Cloneable {

	public FavorMsgListReq() {
	}

	public FavorMsgListReq(UserId tId, long lBeginId) {
		this.tId = tId;
		this.lBeginId = lBeginId;
	}

	/**
	 * Shallow copy in which the clone shares the same UserId object; a failed clone yields null.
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
		if (obj != null && FavorMsgListReq.class == obj.getClass()) {
			FavorMsgListReq favormsglistreq = (FavorMsgListReq) obj;
			return JceUtil.equals(tId, favormsglistreq.tId)
					&& JceUtil.equals(lBeginId, favormsglistreq.lBeginId);
		} else {
			return false;
		}
	}

	public String className() {
		return "ZB.FavorMsgListReq";
	}

	public int hashCode() {
		return Arrays.hashCode(new int[] { JceUtil.hashCode(tId),
				JceUtil.hashCode(lBeginId) });
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.FavorMsgListReq";
	}

	public void readFrom(JceInputStream jceinputstream) {
		// The template UserId is created once and kept. tId receives whatever object the stream
		// returns for tag 0.
		if (cache_tId == null) {
			cache_tId = new UserId();
		}
		tId = (UserId) jceinputstream.read(cache_tId, 0, false);
		lBeginId = jceinputstream.read(lBeginId, 1, false);
	}

	public void writeTo(JceOutputStream jceoutputstream) {
		// tId starts null, so a request built with the no-argument constructor writes only tag 1.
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
