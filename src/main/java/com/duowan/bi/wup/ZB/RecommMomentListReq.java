/*
 * Packs a user id, a string id and a list of tag strings into a JCE struct under tags 0, 1 and 2.
 * readFrom decodes the user id and the string list through static prototypes that are shared
 * across instances and created on first read. writeTo omits any field that is null, and the other
 * methods compare, hash, copy and print the same three fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class RecommMomentListReq extends JceStruct implements Cloneable {
    static UserId cache_tId = null;
    /**
     * Seeded in readFrom with a single empty string, which only tells the stream that tag 2 is a
     * list of strings.
     */
    static ArrayList<String> cache_vTag = null;
    public UserId tId = null;
    public String sBiId = "";
    public ArrayList<String> vTag = null;

    public RecommMomentListReq() {
    }

    public RecommMomentListReq(UserId tId, String sBiId, ArrayList<String> vTag) {
        this.tId = tId;
        this.sBiId = sBiId;
        this.vTag = vTag;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || RecommMomentListReq.class != obj.getClass()) {
            return false;
        }
        RecommMomentListReq recommMomentListReq = (RecommMomentListReq) obj;
        return JceUtil.equals(this.tId, recommMomentListReq.tId) && JceUtil.equals(this.sBiId, recommMomentListReq.sBiId) && JceUtil.equals(this.vTag, recommMomentListReq.vTag);
    }

    public int hashCode() {
        // The hash follows the field order tId, sBiId, vTag, the same fields equals compares, so
        // equal objects hash alike.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.sBiId), JceUtil.hashCode(this.vTag)});
    }

    public Object clone() {
        try {
            // The returned copy shares tId and vTag with this object.
            return (RecommMomentListReq) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.sBiId, "sBiId");
        jceDisplayer.display(this.vTag, "vTag");
    }

    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        this.sBiId = jceInputStream.readString(1, false);
        if (cache_vTag == null) {
            cache_vTag = new ArrayList<>();
            // Without this sample element the prototype list would carry no element type for the
            // decode.
            cache_vTag.add("");
        }
        this.vTag = (ArrayList) jceInputStream.read(cache_vTag, 2, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.tId != null) {
            jceOutputStream.write(this.tId, 0);
        }
        if (this.sBiId != null) {
            jceOutputStream.write(this.sBiId, 1);
        }
        if (this.vTag != null) {
            jceOutputStream.write(this.vTag, 2);
        }
    }

    public String className() {
        return "ZB.RecommMomentListReq";
    }

    public String fullClassName() {
        return RecommMomentListReq.class.getCanonicalName();
    }
}
