/*
 * Groups a list of RecomItem entries with an int style type, serialized as tag 0 and tag 1.
 * writeTo writes the list only when it is non-null and always writes the style. readFrom rebuilds
 * the list using a one-element template list kept in a static field that all instances share. Each
 * list element is a RecomItem struct carrying its own tags.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class RecomBlock extends JceStruct implements Cloneable {
    /**
     * Template list with a single RecomItem; the element instance tells the reader what to decode,
     * because the list's type argument is not available at runtime.
     */
    static ArrayList<RecomItem> cache_vItem;
    public ArrayList<RecomItem> vItem = null;
    public int iStyleType = 0;

    public RecomBlock() {
    }

    public RecomBlock(ArrayList<RecomItem> vItem, int iStyleType) {
        this.vItem = vItem;
        this.iStyleType = iStyleType;
    }

    public String className() {
        return "ZB.RecomBlock";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.RecomBlock";
    }

    /**
     * Shallow copy: the clone shares the same item list, so adding or removing items affects both
     * objects.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.vItem, "vItem");
        jceDisplayer.display(this.iStyleType, "iStyleType");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || RecomBlock.class != obj.getClass()) {
            return false;
        }
        RecomBlock recomBlock = (RecomBlock) obj;
        return JceUtil.equals(this.vItem, recomBlock.vItem) && JceUtil.equals(this.iStyleType, recomBlock.iStyleType);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.vItem), JceUtil.hashCode(this.iStyleType)});
    }

    public void readFrom(JceInputStream jceInputStream) {
        if (cache_vItem == null) {
            cache_vItem = new ArrayList<>();
            cache_vItem.add(new RecomItem());
        }
        // Raw cast: the element type comes only from the template and is not checked per element
        // here.
        this.vItem = (ArrayList) jceInputStream.read(cache_vItem, 0, false);
        this.iStyleType = jceInputStream.read(this.iStyleType, 1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        ArrayList<RecomItem> items = this.vItem;
        if (items != null) {
            jceOutputStream.write(items, 0);
        }
        jceOutputStream.write(this.iStyleType, 1);
    }
}
