/*
 * Carries a list of recommendation blocks and a long next begin id as JCE tags 0 and 1. readFrom
 * decodes the list through a static prototype, built once with one sample RecomBlock and shared by
 * every instance, then reads the long with its current value as fallback. writeTo mirrors these
 * tags and skips the list only when it is null.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class RecommendListRsp extends JceStruct implements Cloneable {
    /**
     * Its single sample element gives the stream the element type for decoding tag 0.
     */
    static ArrayList<RecomBlock> cache_vBlock = null;
    public ArrayList<RecomBlock> vBlock = null;
    public long lNextBeginId = 0;

    public RecommendListRsp() {
    }

    public RecommendListRsp(ArrayList<RecomBlock> vBlock, long lNextBeginId) {
        this.vBlock = vBlock;
        this.lNextBeginId = lNextBeginId;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || RecommendListRsp.class != obj.getClass()) {
            return false;
        }
        RecommendListRsp recommendListRsp = (RecommendListRsp) obj;
        return JceUtil.equals(this.vBlock, recommendListRsp.vBlock) && JceUtil.equals(this.lNextBeginId, recommendListRsp.lNextBeginId);
    }

    public int hashCode() {
        // With field hashes h0 and h1 the result is 31*(31+h0)+h1; for example, 2 and 3 give
        // 31*33+3 = 1026.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.vBlock), JceUtil.hashCode(this.lNextBeginId)});
    }

    public Object clone() {
        try {
            // Shallow copy, so vBlock is shared with the original.
            return (RecommendListRsp) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.vBlock, "vBlock");
        jceDisplayer.display(this.lNextBeginId, "lNextBeginId");
    }

    public void readFrom(JceInputStream jceInputStream) {
        if (cache_vBlock == null) {
            cache_vBlock = new ArrayList<>();
            cache_vBlock.add(new RecomBlock());
        }
        this.vBlock = (ArrayList) jceInputStream.read(cache_vBlock, 0, false);
        this.lNextBeginId = jceInputStream.read(this.lNextBeginId, 1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.vBlock != null) {
            jceOutputStream.write(this.vBlock, 0);
        }
        // Always written, so a decoder sees 0 at tag 1 rather than a missing field when the value
        // was never set.
        jceOutputStream.write(this.lNextBeginId, 1);
    }

    public String className() {
        return "ZB.RecommendListRsp";
    }

    public String fullClassName() {
        return RecommendListRsp.class.getCanonicalName();
    }
}
