/*
 * Carries a list of MomComment entries and a long value between a JCE struct and its tagged binary
 * form: writeTo puts the list at tag 0 and the long at tag 1, and readFrom reads them back from
 * the same tags as optional fields. The static cache_vMomCom list is built on the first readFrom
 * and shared by every instance, and its single element tells the stream what type to decode the
 * list items into. equals, hashCode and display all cover the same two fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class MomentListRsp extends JceStruct implements Cloneable {
	public ArrayList<MomComment> vMomCom = null;
	public long lNextBeginId = 0;

	public MomentListRsp() {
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
		return "ZB.MomentListRsp";
	}

	public void display(StringBuilder sb, int l) {
		JceDisplayer jcedisplayer = new JceDisplayer(sb, l);
		jcedisplayer.display(vMomCom, "vMomCom");
		jcedisplayer.display(lNextBeginId, "lNextBeginId");
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (MomentListRsp.class != o.getClass())
			return false;
		MomentListRsp momentlistrsp = (MomentListRsp) o;
		return JceUtil.equals(vMomCom, momentlistrsp.vMomCom)
				&& JceUtil.equals(lNextBeginId, momentlistrsp.lNextBeginId);
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.MomentListRsp";
	}

	public int hashCode() {
		int[] value = new int[2];
		value[0] = JceUtil.hashCode(this.vMomCom);
		value[1] = JceUtil.hashCode(this.lNextBeginId);
		return Arrays.hashCode(value);
	}

	public void readFrom(JceInputStream jceinputstream) {
		// The one blank MomComment added to the cache only serves as the element template for
		// decoding.
		if (null == cache_vMomCom) {
			cache_vMomCom = new ArrayList();
			MomComment momcomment = new MomComment();
			cache_vMomCom.add(momcomment);
		}
		vMomCom = (ArrayList<MomComment>) jceinputstream.read(cache_vMomCom, 0, false);
		lNextBeginId = jceinputstream.read(lNextBeginId, 1, false);
	}

	static ArrayList<MomComment> cache_vMomCom;

	public void writeTo(JceOutputStream jceoutputstream) {
		// A null list writes nothing for tag 0, while the long is always written at tag 1.
		if (null != vMomCom)
			jceoutputstream.write(vMomCom, 0);
		jceoutputstream.write(lNextBeginId, 1);
	}

	public MomentListRsp(ArrayList<MomComment> vMomCom, long lNextBeginId) {
		this.vMomCom = vMomCom;
		this.lNextBeginId = lNextBeginId;
	}
}
