/*
 * Response holding the category-grouped list vItem of TotalBarItem, encoded at JCE tag 0. Decoding
 * nests: readFrom here asks the stream for a list of TotalBarItem, and each element is filled by
 * TotalBarItem.readFrom, which in turn decodes its own BarInfo list. A null vItem is left out on
 * write.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 贴吧总览请求反馈
 */
public class TotalBarRsp extends JceStruct implements Cloneable {

    /**
     * Static one-element template, built on the first read and shared by all instances. Its
     * TotalBarItem tells the JCE reader the element type of the tag 0 list.
     */
    static ArrayList<TotalBarItem> cache_vItem;

    //按分类汇总的贴吧列表
    public ArrayList<TotalBarItem> vItem = null;

    public TotalBarRsp() {
    }

    @Override
    public Object clone() {
        Object o = null;
        try {

            // The copy is shallow, so the clone and the original share one vItem list.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }


    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer _os_ = new JceDisplayer(sb, level);
        _os_.display(vItem, "vItem");
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An exact class check keeps equals symmetric, since a subclass never matches.
        if (null == o || TotalBarRsp.class != o.getClass()) {
            return false;
        }
        TotalBarRsp t = (TotalBarRsp) o;
        return (JceUtil.equals(vItem, t.vItem));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(vItem)});
    }

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_vItem == null) {
            cache_vItem = new ArrayList<TotalBarItem>();
            TotalBarItem tmp = new TotalBarItem();
            cache_vItem.add(tmp);
        }
        // Tag 0 here must match the tag used in writeTo, or a written response would not read back
        // into vItem.
        this.vItem = (ArrayList<TotalBarItem>) _is.read(cache_vItem, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != vItem) {
            _os.write(vItem, 0);
        }
    }

    /**
     * Stores the caller's list as given, with no copy; later changes to that list show up in this
     * response.
     */
    public TotalBarRsp(ArrayList<TotalBarItem> vItem) {
        this.vItem = vItem;
    }

    public String className() {
        return "ZB.TotalBarRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.TotalBarRsp";
    }
}
