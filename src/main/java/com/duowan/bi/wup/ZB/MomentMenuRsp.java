/*
 * Carries two lists of MomentMenu entries, vTabMenu at JCE tag 0 and vPostMenu at tag 1, and moves
 * them to and from the tagged binary form. Each list has its own static cache holding a single
 * blank MomentMenu. The cache is built lazily on the first readFrom and tells the stream what
 * element type to decode. A null list is skipped on write, so either tag can be absent from the
 * stream. The fields are declared at the end of the class, but the tag numbers used in readFrom
 * and writeTo are what fix the wire layout.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class MomentMenuRsp extends JceStruct implements Cloneable {

	public MomentMenuRsp() {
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
		return "ZB.MomentMenuRsp";
	}

	public void display(StringBuilder sb, int l) {
		JceDisplayer jcedisplayer = new JceDisplayer(sb, l);
		jcedisplayer.display(vTabMenu, "vTabMenu");
		jcedisplayer.display(vPostMenu, "vPostMenu");
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (MomentMenuRsp.class != o.getClass())
			return false;
		MomentMenuRsp momentmenursp = (MomentMenuRsp) o;
		return JceUtil.equals(vTabMenu, momentmenursp.vTabMenu)
				&& JceUtil.equals(vPostMenu, momentmenursp.vPostMenu);
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.MomentMenuRsp";
	}

	public int hashCode() {
		// Two slots, one per list, in the same order that equals compares them.
		int[] value = new int[2];
		value[0] = JceUtil.hashCode(this.vTabMenu);
		value[1] = JceUtil.hashCode(this.vPostMenu);
		return Arrays.hashCode(value);
	}

	public void readFrom(JceInputStream jceinputstream) {
		if (null == cache_vTabMenu) {
			cache_vTabMenu = new ArrayList<MomentMenu>();
			MomentMenu momentmenu = new MomentMenu();
			cache_vTabMenu.add(momentmenu);
		}
		vTabMenu = (ArrayList<MomentMenu>) jceinputstream.read(cache_vTabMenu,
				0, false);
		// Tag 1 is read after tag 0, matching the order in which writeTo emits them.
		if (null == cache_vPostMenu) {
			cache_vPostMenu = new ArrayList<MomentMenu>();
			MomentMenu momentmenu1 = new MomentMenu();
			cache_vPostMenu.add(momentmenu1);
		}
		vPostMenu = (ArrayList<MomentMenu>) jceinputstream.read(
				cache_vPostMenu, 1, false);
	}

	public void writeTo(JceOutputStream jceoutputstream) {
		if (null != vTabMenu)
			jceoutputstream.write(vTabMenu, 0);
		if (null != vPostMenu)
			jceoutputstream.write(vPostMenu, 1);
	}

	public MomentMenuRsp(ArrayList<MomentMenu> vTabMenu,
			ArrayList<MomentMenu> vPostMenu) {
		this.vTabMenu = null;
		this.vPostMenu = null;
		this.vTabMenu = vTabMenu;
		this.vPostMenu = vPostMenu;
	}

	public ArrayList<MomentMenu> vTabMenu;
	public ArrayList<MomentMenu> vPostMenu;
	static ArrayList<MomentMenu> cache_vTabMenu;
	static ArrayList<MomentMenu> cache_vPostMenu;
}
