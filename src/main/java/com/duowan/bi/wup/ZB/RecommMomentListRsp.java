/*
 * Wraps one list of moment comments as a JCE struct under tag 0. readFrom decodes it through a
 * lazily built static prototype list holding one sample MomComment. writeTo writes the list only
 * when it is non-null.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class RecommMomentListRsp extends JceStruct implements Cloneable {
    static ArrayList<MomComment> cache_vMomCom = null;
    public ArrayList<MomComment> vMomCom = null;

    public RecommMomentListRsp() {
    }

    public RecommMomentListRsp(ArrayList<MomComment> vMomCom) {
        this.vMomCom = vMomCom;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || RecommMomentListRsp.class != obj.getClass()) {
            return false;
        }
        // Two instances are equal only when their lists compare equal through JceUtil; the exact
        // class check above excludes subclasses.
        return JceUtil.equals(this.vMomCom, ((RecommMomentListRsp) obj).vMomCom);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.vMomCom)});
    }

    public Object clone() {
        try {
            // Shallow copy: the copy and the original share one list.
            return (RecommMomentListRsp) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void display(StringBuilder sb, int i) {
        // Prints the list under its field name into sb at indent level i.
        new JceDisplayer(sb, i).display(this.vMomCom, "vMomCom");
    }

    public void readFrom(JceInputStream jceInputStream) {
        if (cache_vMomCom == null) {
            cache_vMomCom = new ArrayList<>();
            cache_vMomCom.add(new MomComment());
        }
        this.vMomCom = (ArrayList) jceInputStream.read(cache_vMomCom, 0, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // A null list is left out of the encoding entirely, not written as an empty list.
        if (this.vMomCom != null) {
            jceOutputStream.write(this.vMomCom, 0);
        }
    }

    public String className() {
        return "ZB.RecommMomentListRsp";
    }

    public String fullClassName() {
        return RecommMomentListRsp.class.getCanonicalName();
    }
}
