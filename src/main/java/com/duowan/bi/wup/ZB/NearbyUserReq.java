/*
 * Packs a user id, a Location and a starting id into a JCE struct with tags 0, 1 and 2. readFrom
 * decodes those tags in that order using two templates built on first use, and writeTo emits them,
 * skipping either object field when it is null. equals and hashCode combine all three fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class NearbyUserReq extends JceStruct implements Cloneable {
    /**
     * Each template is created on the first readFrom that needs it and is shared by all instances;
     * it only tells the decoder which struct type to build.
     */
    static UserId cache_tId;
    static Location cache_tLoc;
    public UserId tId = null;
    public Location tLoc = null;
    public long lBeginId = 0L;

    public NearbyUserReq() {
    }

    public Object clone() {
        Object o = null;

        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            ;
        }

        return o;
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.tId, "tId");
        displayer.display(this.tLoc, "tLoc");
        displayer.display(this.lBeginId, "lBeginId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && NearbyUserReq.class == o.getClass()) {
            NearbyUserReq req = (NearbyUserReq) o;
            return JceUtil.equals(this.tId, req.tId) && JceUtil.equals(this.tLoc, req.tLoc) && JceUtil.equals(this.lBeginId, req.lBeginId);
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Three slots combine to 29791 + 961*h0 + 31*h1 + h2, with h0 to h2 the field hashes in
        // tag order.
        int[] hashes = new int[3];
        hashes[0] = JceUtil.hashCode(this.tId);
        hashes[1] = JceUtil.hashCode(this.tLoc);
        hashes[2] = JceUtil.hashCode(this.lBeginId);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }

        this.tId = (UserId) stream.read(cache_tId, 0, false);
        if (cache_tLoc == null) {
            cache_tLoc = new Location();
        }

        this.tLoc = (Location) stream.read(cache_tLoc, 1, false);
        // lBeginId falls back to its current value, 0 on a fresh object, when tag 2 is missing.
        this.lBeginId = stream.read(this.lBeginId, 2, false);
    }

    public void writeTo(JceOutputStream stream) {
        if (null != this.tId) {
            stream.write(this.tId, 0);
        }

        if (null != this.tLoc) {
            stream.write(this.tLoc, 1);
        }

        // lBeginId is a primitive, so it is always written, even when 0; only the two object
        // fields above can be left out.
        stream.write(this.lBeginId, 2);
    }

    public NearbyUserReq(UserId tId, Location tLoc, long lBeginId) {
        this.tId = tId;
        this.tLoc = tLoc;
        this.lBeginId = lBeginId;
    }

    public String className() {
        return "ZB.NearbyUserReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.NearbyUserReq";
    }
}
