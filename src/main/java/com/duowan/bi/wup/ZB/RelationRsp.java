/*
 * Response with a single integer relation code, encoded as JCE tag 0. readFrom, writeTo, equals
 * and hashCode all work on that one field, and no template is needed because it is a primitive.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RelationRsp extends JceStruct implements Cloneable {

    public int iRelation = 0;


    public RelationRsp() {
    }


    /**
     * Returns null if super.clone throws CloneNotSupportedException.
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
        return "ZB.RelationRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.RelationRsp";
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.iRelation, "iRelation");
    }

    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(null == o) {
            return false;
        } else if(!RelationRsp.class.equals(o.getClass())) {
            return false;
        } else {
            RelationRsp other = (RelationRsp)o;
            return JceUtil.equals(this.iRelation, other.iRelation);
        }
    }

    public int hashCode() {
        // For one field, Arrays.hashCode gives 31 plus the field's hash, that is 31 + h.
        int[] hashes = new int[]{JceUtil.hashCode(this.iRelation)};
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        // The current value is passed as the fallback, so an absent tag 0 leaves iRelation
        // unchanged, which is 0 on a fresh object.
        this.iRelation = stream.read(this.iRelation, 0, false);
    }

    public void writeTo(JceOutputStream stream) {
        // The int is always written, even when it is 0.
        stream.write(this.iRelation, 0);
    }


    public RelationRsp(int iRelation) {
        this.iRelation = iRelation;
    }

}
