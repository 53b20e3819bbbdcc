/*
 * Holds a longitude and latitude pair as doubles and encodes them under JCE tags 0 and 1. Neither
 * field can be null, so writeTo always emits both, and readFrom reads both back, keeping the
 * current value when a tag is missing.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class Location extends JceStruct implements Cloneable {
    public double dLng = 0.0D;
    public double dLat = 0.0D;

    public Location() {
    }

    @Override
    public Object clone() {
        Object copy = null;

        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return copy;
    }

    @Override
    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.dLng, "dLng");
        displayer.display(this.dLat, "dLat");
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(null == o) {
            return false;
        } else if(Location.class != o.getClass()) {
            return false;
        } else {
            Location other = (Location)o;
            // Each double comparison goes through JceUtil, and the result is true only if
            // longitude and latitude both match.
            return !JceUtil.equals(this.dLng, other.dLng)?false:(!JceUtil.equals(this.dLat, other.dLat)?false:true);
        }
    }

    @Override
    public int hashCode() {
        int[] hashes = new int[]{JceUtil.hashCode(this.dLng), JceUtil.hashCode(this.dLat)};
        // With field hashes h0 and h1, Arrays.hashCode returns 961 + 31*h0 + h1.
        return Arrays.hashCode(hashes);
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.dLng = stream.read(this.dLng, 0, false);
        this.dLat = stream.read(this.dLat, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        // The order and tag numbers here must mirror readFrom: longitude at tag 0 and latitude at
        // tag 1.
        stream.write(this.dLng, 0);
        stream.write(this.dLat, 1);
    }

    /**
     * The first argument is longitude and the second is latitude, matching the tag order.
     */
    public Location(double dLng, double dLat) {
        this.dLng = dLng;
        this.dLat = dLat;
    }

    public String className() {
        return "ZB.Location";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.Location";
    }
}
