/*
 * Carries one follow record as a JCE struct: user id, nickname, icon and an int time at tags 0 to
 * 3. It has no nested struct, so readFrom needs no template. Every method walks the four fields in
 * the same order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class FollowMsg extends JceStruct implements Cloneable {

	public FollowMsg() {
	}

	/**
	 * Instance defaults apply first and these arguments replace them; the strings are stored by
	 * reference.
	 */
	public FollowMsg(long lUserId, String sNickname, String sIcon,
			int iFollowTime) {
		this.lUserId = lUserId;
		this.sNickname = sNickname;
		this.sIcon = sIcon;
		this.iFollowTime = iFollowTime;
	}

	/**
	 * Shallow copy through Object.clone; null comes back if cloning throws.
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
		jcedisplayer.display(lUserId, "lUserId");
		jcedisplayer.display(sNickname, "sNickname");
		jcedisplayer.display(sIcon, "sIcon");
		jcedisplayer.display(iFollowTime, "iFollowTime");
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Requires the exact FollowMsg class, so subclass instances are never equal.
		if (obj != null && FollowMsg.class == obj.getClass()) {
			FollowMsg followmsg = (FollowMsg) obj;
			return JceUtil.equals(lUserId, followmsg.lUserId)
					&& JceUtil.equals(sNickname, followmsg.sNickname)
					&& JceUtil.equals(sIcon, followmsg.sIcon)
					&& JceUtil.equals(iFollowTime, followmsg.iFollowTime);
		} else {
			return false;
		}
	}

	public String className() {
		return "ZB.FollowMsg";
	}

	public int hashCode() {
		// Combines the four field hashes in the order equals compares them, so equal messages
		// share a hash.
		return Arrays.hashCode(new int[] { JceUtil.hashCode(lUserId),
				JceUtil.hashCode(sNickname), JceUtil.hashCode(sIcon),
				JceUtil.hashCode(iFollowTime) });
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.FollowMsg";
	}

	public void readFrom(JceInputStream jceinputstream) {
		// Each primitive read passes the field's current value alongside its tag. The tags must
		// stay in step with writeTo.
		lUserId = jceinputstream.read(lUserId, 0, false);
		sNickname = jceinputstream.readString(1, false);
		sIcon = jceinputstream.readString(2, false);
		iFollowTime = jceinputstream.read(iFollowTime, 3, false);
	}

	public void writeTo(JceOutputStream jceoutputstream) {
		jceoutputstream.write(lUserId, 0);
		// A null string is omitted rather than written.
		if (sNickname != null) {
			jceoutputstream.write(sNickname, 1);
		}
		if (sIcon != null) {
			jceoutputstream.write(sIcon, 2);
		}
		jceoutputstream.write(iFollowTime, 3);
	}

	public long lUserId;
	public String sNickname;
	public String sIcon;
	public int iFollowTime;

	{
		lUserId = 0L;
		sNickname = "";
		sIcon = "";
		iFollowTime = 0;
	}
}
