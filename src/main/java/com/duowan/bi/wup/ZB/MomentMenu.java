/*
 * Holds one menu entry made of an int type code and three strings, and converts it to and from JCE
 * tagged fields 0 to 3 in declaration order. Strings start as empty rather than null, so a
 * default-built instance writes every tag, and writeTo skips only strings later set to null.
 * equals compares all four fields and rejects subclasses through its exact class check. hashCode
 * folds the same four field hashes with Arrays.hashCode, in the same order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MomentMenu extends JceStruct implements Cloneable {
	public int iType = 0;
	public String sName = "";
	public String sPicUrl = "";
	public String sDesc = "";

	public MomentMenu() {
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
		return "ZB.MomentMenu";
	}

	public void display(StringBuilder sb, int l) {
		JceDisplayer jcedisplayer = new JceDisplayer(sb, l);
		jcedisplayer.display(iType, "iType");
		jcedisplayer.display(sName, "sName");
		jcedisplayer.display(sPicUrl, "sPicUrl");
		jcedisplayer.display(sDesc, "sDesc");
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (MomentMenu.class != o.getClass())
			return false;
		MomentMenu momentmenu = (MomentMenu) o;
		return JceUtil.equals(iType, momentmenu.iType)
				&& JceUtil.equals(sName, momentmenu.sName)
				&& JceUtil.equals(sPicUrl, momentmenu.sPicUrl)
				&& JceUtil.equals(sDesc, momentmenu.sDesc);
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.MomentMenu";
	}

	public int hashCode() {
		// Arrays.hashCode computes 31 * previous + element starting from 1, so for field hashes h0
		// to h3 the result is 923521 + 29791*h0 + 961*h1 + 31*h2 + h3, wrapping on int overflow.
		int[] value = new int[4];
		value[0] = JceUtil.hashCode(this.iType);
		value[1] = JceUtil.hashCode(this.sName);
		value[2] = JceUtil.hashCode(this.sPicUrl);
		value[3] = JceUtil.hashCode(this.sDesc);
		return Arrays.hashCode(value);
	}

	public void readFrom(JceInputStream jceinputstream) {
		iType = jceinputstream.read(iType, 0, false);
		sName = jceinputstream.readString(1, false);
		sPicUrl = jceinputstream.readString(2, false);
		sDesc = jceinputstream.readString(3, false);
	}

	public void writeTo(JceOutputStream jceoutputstream) {
		jceoutputstream.write(iType, 0);
		if (null != sName)
			jceoutputstream.write(sName, 1);
		if (null != sPicUrl)
			jceoutputstream.write(sPicUrl, 2);
		if (null != sDesc)
			jceoutputstream.write(sDesc, 3);
	}

	public MomentMenu(int iType, String sName, String sPicUrl, String sDesc) {
		this.iType = iType;
		this.sName = sName;
		this.sPicUrl = sPicUrl;
		this.sDesc = sDesc;
	}
}
