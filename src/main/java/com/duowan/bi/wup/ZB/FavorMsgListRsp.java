/*
 * Response struct holding a list of FavorMsg at tag 0 and a long next begin id at tag 1. The list
 * is decoded through a static one-element template list built on the first read. equals, hashCode
 * and display combine both fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class FavorMsgListRsp extends JceStruct implements Cloneable {

	public FavorMsgListRsp() {
	}

	public FavorMsgListRsp(ArrayList<FavorMsg> vMsg, long lNextBeginId) {
		this.vMsg = vMsg;
		this.lNextBeginId = lNextBeginId;
	}

	/**
	 * Shallow copy, so the clone and the original share one ArrayList and see each other's changes
	 * to it.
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
		if (obj != null && FavorMsgListRsp.class == obj.getClass()) {
			FavorMsgListRsp favormsglistrsp = (FavorMsgListRsp) obj;
			return JceUtil.equals(vMsg, favormsglistrsp.vMsg)
					&& JceUtil.equals(lNextBeginId, favormsglistrsp.lNextBeginId);
		} else {
			return false;
		}
	}

	public String className() {
		return "ZB.FavorMsgListRsp";
	}

	public int hashCode() {
		return Arrays.hashCode(new int[] { JceUtil.hashCode(vMsg),
				JceUtil.hashCode(lNextBeginId) });
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.FavorMsgListRsp";
	}

	public void readFrom(JceInputStream jceinputstream) {
		// The template list holds a single FavorMsg so the stream can tell the element type, which
		// generics erase at run time. It is built once and shared by every instance.
		if (cache_vMsg == null) {
			cache_vMsg = new ArrayList<FavorMsg>();
			FavorMsg favormsg = new FavorMsg();
			cache_vMsg.add(favormsg);
		}
		// Unchecked cast, because the stream returns Object and the element type is known only
		// from the template.
		vMsg = (ArrayList<FavorMsg>) jceinputstream.read(cache_vMsg, 0, false);
		lNextBeginId = jceinputstream.read(lNextBeginId, 1, false);
	}

	public void writeTo(JceOutputStream jceoutputstream) {
		// A null list leaves tag 0 out entirely, while an empty non-null list is still passed to
		// the stream.
		if (vMsg != null) {
			jceoutputstream.write(vMsg, 0);
		}
		jceoutputstream.write(lNextBeginId, 1);
	}

	public ArrayList<FavorMsg> vMsg;
	public long lNextBeginId;
	static ArrayList<FavorMsg> cache_vMsg;

	{
		vMsg = null;
		lNextBeginId = 0L;
	}
}
