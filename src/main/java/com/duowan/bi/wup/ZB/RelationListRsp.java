/*
 * Response holding a list of RelationItem entries plus a next-begin id and a count, encoded under
 * tags 0, 1 and 2 in the JCE format. readFrom decodes the list by handing the stream a static
 * prototype list, built once and shared by all instances. writeTo emits the list only when it is
 * non-null. equals and hashCode use the same three fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class RelationListRsp extends JceStruct implements Cloneable {

    public ArrayList<RelationItem> vItem = null;
    public long lNextBeginId = 0L;
    public int iNum = 0;


    public RelationListRsp() {
    }


    /**
     * Returns null when super.clone throws CloneNotSupportedException.
     */
    public Object clone() {
        Object result = null;
        try {
            result = super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return result;
    }

    public String className() {
        return "ZB.RelationListRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.RelationListRsp";
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.vItem, "vItem");
        displayer.display(this.lNextBeginId, "lNextBeginId");
        displayer.display(this.iNum, "iNum");
    }

    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(null == o) {
            return false;
        } else if(!RelationListRsp.class.equals(o.getClass())) {
            return false;
        } else {
            RelationListRsp other = (RelationListRsp)o;
            return JceUtil.equals(this.vItem, other.vItem) && JceUtil.equals(this.lNextBeginId, other.lNextBeginId) && JceUtil.equals(this.iNum, other.iNum);
        }
    }

    public int hashCode() {
        int[] hashes = new int[]{JceUtil.hashCode(this.vItem), JceUtil.hashCode(this.lNextBeginId), JceUtil.hashCode(this.iNum)};
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        // Built only on the first decode and reused afterwards. Because the stream takes the
        // element type from the single entry, that entry must stay in the list.
        if(cache_vItem == null) {
            // a one-element prototype list tells the stream which element type to decode
            cache_vItem = new ArrayList<>();
            RelationItem item = new RelationItem();
            cache_vItem.add(item);
        }

        // Tag 0 is optional. The unchecked raw cast relies on the prototype having fixed the
        // element type.
        this.vItem = (ArrayList)stream.read((Object)cache_vItem, 0, false);
        // The next-begin id and the count keep their current values if their tags are absent.
        this.lNextBeginId = stream.read(this.lNextBeginId, 1, false);
        this.iNum = stream.read(this.iNum, 2, false);
    }

    public void writeTo(JceOutputStream stream) {
        // A null list is not written, which leaves tag 0 out of the encoded bytes.
        if(null != this.vItem) {
            stream.write(this.vItem, 0);
        }

        stream.write(this.lNextBeginId, 1);
        stream.write(this.iNum, 2);
    }


    public RelationListRsp(ArrayList<RelationItem> vItem, long lNextBeginId, int iNum) {
        this.vItem = vItem;
        this.lNextBeginId = lNextBeginId;
        this.iNum = iNum;
    }

    static ArrayList<RelationItem> cache_vItem;

}
