/*
 * Pairs a nested UserProfile with an int and a double as a three-tag JCE struct. writeTo emits
 * tProfile under tag 0 only when it is non-null, and always writes the int and the double under
 * tags 1 and 2. readFrom decodes the same tags in the same order, using a static UserProfile
 * prototype created on the first call. equals, hashCode and display cover all three fields in tag
 * order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public class UserNearby extends JceStruct implements Cloneable {

    public UserProfile tProfile = null;

    public int iRelation = 0;

    /**
     * 距离
     */
    public double dDistance = 0.0;

    public UserNearby() {
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer jd = new JceDisplayer(sb, level);
        jd.display(tProfile, "tProfile");
        jd.display(iRelation, "iRelation");
        jd.display(dDistance, "dDistance");
    }

    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (null == other)
            return false;
        if (UserNearby.class != other.getClass())
            return false;
        UserNearby t = (UserNearby) other;
        // All three fields must match; the exact-class check above already rules out subclasses.
        return (JceUtil.equals(tProfile, t.tProfile)
                && JceUtil.equals(iRelation, t.iRelation) && JceUtil.equals(
                dDistance, t.dDistance));
    }

    public int hashCode() {
        int ret = 1;
        ret = 31 * ret + JceUtil.hashCode(tProfile);
        ret = 31 * ret + JceUtil.hashCode(iRelation);
        ret = 31 * ret + JceUtil.hashCode(dDistance);
        return ret;
    }

    static UserProfile cache_tProfile;

    public void readFrom(JceInputStream _is) {
        if (null == cache_tProfile) {
            cache_tProfile = new UserProfile();
        }
        // The cast relies on read returning a UserProfile built from the cache_tProfile template;
        // the primitives that follow are read from tags 1 and 2.
        tProfile = (UserProfile) _is.read(cache_tProfile, 0, false);
        iRelation = _is.read(iRelation, 1, false);
        dDistance = _is.read(dDistance, 2, false);
    }

    public void writeTo(JceOutputStream _os) {
        if (null != tProfile) {
            _os.write(tProfile, 0);
        }
        _os.write(iRelation, 1);
        // Both primitive tags are written even for a default instance, where they hold 0 and 0.0.
        _os.write(dDistance, 2);
    }

    public UserNearby(UserProfile tProfile, int iRelation, double dDistance) {
        this.tProfile = tProfile;
        this.iRelation = iRelation;
        this.dDistance = dDistance;
    }

    public String className() {
        return "ZB.UserNearby";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.UserNearby";
    }
}
