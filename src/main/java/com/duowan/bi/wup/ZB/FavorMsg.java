/*
 * Carries one favor record as a JCE struct: a Draft, a user id, nickname, icon and an int time,
 * written and read at tags 0 to 4. writeTo and readFrom must agree on every tag. equals, hashCode
 * and display cover the same five fields in the same order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class FavorMsg extends JceStruct implements Cloneable {

	public FavorMsg() {
	}

	public FavorMsg(Draft tDraft, long lUserId, String sNickname, String sIcon,
			int iFavorTime) {
		this.tDraft = tDraft;
		this.lUserId = lUserId;
		this.sNickname = sNickname;
		this.sIcon = sIcon;
		this.iFavorTime = iFavorTime;
	}

	/**
	 * Shallow copy, so the clone shares the Draft and the strings. If cloning throws, the
	 * exception is swallowed and null is returned.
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
		jcedisplayer.display(tDraft, "tDraft");
		jcedisplayer.display(lUserId, "lUserId");
		jcedisplayer.display(sNickname, "sNickname");
		jcedisplayer.display(sIcon, "sIcon");
		jcedisplayer.display(iFavorTime, "iFavorTime");
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Requires the exact class, so a subclass instance is never equal to a FavorMsg even with
		// identical fields.
		if (obj != null && FavorMsg.class == obj.getClass()) {
			FavorMsg favormsg = (FavorMsg) obj;
			return JceUtil.equals(tDraft, favormsg.tDraft)
					&& JceUtil.equals(lUserId, favormsg.lUserId)
					&& JceUtil.equals(sNickname, favormsg.sNickname)
					&& JceUtil.equals(sIcon, favormsg.sIcon)
					&& JceUtil.equals(iFavorTime, favormsg.iFavorTime);
		} else {
			return false;
		}
	}

	public String className() {
		return "ZB.FavorMsg";
	}

	public int hashCode() {
		return Arrays.hashCode(new int[] { JceUtil.hashCode(tDraft),
				JceUtil.hashCode(lUserId), JceUtil.hashCode(sNickname),
				JceUtil.hashCode(sIcon), JceUtil.hashCode(iFavorTime) });
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.FavorMsg";
	}

	public void readFrom(JceInputStream jceinputstream) {
		// Lazily creates one Draft shared by every FavorMsg. It is passed to the stream so the
		// stream knows which struct type to decode at tag 0.
		if (cache_tDraft == null) {
			cache_tDraft = new Draft();
		}
		tDraft = (Draft) jceinputstream.read(cache_tDraft, 0, false);
		lUserId = jceinputstream.read(lUserId, 1, false);
		sNickname = jceinputstream.readString(2, false);
		sIcon = jceinputstream.readString(3, false);
		iFavorTime = jceinputstream.read(iFavorTime, 4, false);
	}

	public void writeTo(JceOutputStream jceoutputstream) {
		// Null references are skipped, which leaves their tag out. The long and int fields are
		// always written.
		if (tDraft != null) {
			jceoutputstream.write(tDraft, 0);
		}
		jceoutputstream.write(lUserId, 1);
		if (sNickname != null) {
			jceoutputstream.write(sNickname, 2);
		}
		if (sIcon != null) {
			jceoutputstream.write(sIcon, 3);
		}
		jceoutputstream.write(iFavorTime, 4);
	}

	public Draft tDraft;
	public long lUserId;
	public String sNickname;
	public String sIcon;
	public int iFavorTime;
	static Draft cache_tDraft;

	{
		// Runs before any constructor body, so the five-argument constructor overwrites these
		// defaults. A fresh message has no Draft, and writeTo omits tag 0 for it.
		tDraft = null;
		lUserId = 0L;
		sNickname = "";
		sIcon = "";
		iFavorTime = 0;
	}
}
