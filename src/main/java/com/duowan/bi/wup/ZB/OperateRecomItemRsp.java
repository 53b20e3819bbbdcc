/*
 * Response struct holding a list of RecomItem under JCE tag 0. writeTo and readFrom agree on that
 * tag, and equals and hashCode compare the list through JceUtil.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class OperateRecomItemRsp extends JceStruct implements Cloneable {

	public ArrayList<RecomItem> vItem;

	public OperateRecomItemRsp() {
		this.vItem = null;
	}

	public OperateRecomItemRsp(ArrayList<RecomItem> vItem_) {
		this.vItem = vItem_;
	}

	public String className() {
		return "ZB.OperateRecomItemRsp";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.OperateRecomItemRsp";
	}

	public void writeTo(JceOutputStream jos) {
		// A null list is not written, so the output has no tag 0 rather than an empty list.
		if (null != vItem) {
			jos.write(vItem, 0);
		}
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

	public void display(StringBuilder sb, int level) {
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.display(vItem, "vItem");
	}

	public boolean equals(Object o) {
		if (this == o) return true;
		if (null == o) return false;
		if (OperateRecomItemRsp.class != o.getClass()) return false;
		OperateRecomItemRsp other = (OperateRecomItemRsp) o;
		return (
				JceUtil.equals(vItem, other.vItem)
		);
	}

	public int hashCode() {
		return Arrays.hashCode(new int[] {
				JceUtil.hashCode(vItem)
		});
	}

	public void readFrom(JceInputStream jis) {
		// The static template list holds a single sample RecomItem so the stream can learn the
		// element type of the list it decodes. It is built once and shared by all instances.
		if (cache_vItem == null) {
			cache_vItem = new ArrayList<RecomItem>();
			RecomItem item = new RecomItem();
			cache_vItem.add(item);
		}
		vItem = (ArrayList<RecomItem>)jis.read(cache_vItem, 0, false);
	}

	static ArrayList<RecomItem> cache_vItem;
}
