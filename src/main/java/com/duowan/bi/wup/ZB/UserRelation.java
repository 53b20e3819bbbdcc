/*
 * Pairs a nested UserProfile with an int as a JCE struct under tags 0 and 1. readFrom decodes tag
 * 0 through a static UserProfile prototype, built on the first call and shared across instances,
 * and then decodes tag 1. writeTo emits the fields in the same order but leaves out tag 0 when
 * tProfile is null. equals and hashCode combine both fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public class UserRelation extends JceStruct implements Cloneable {

    public UserProfile tProfile = null;

    public int iRelation = 0;

    public UserRelation() {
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
    }

    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (null == other)
            return false;
        if (UserRelation.class != other.getClass())
            return false;
        UserRelation t = (UserRelation) other;
        return (JceUtil.equals(tProfile, t.tProfile) && JceUtil.equals(
                iRelation, t.iRelation));
    }

    public int hashCode() {
        int ret = 1;
        ret = 31 * ret + JceUtil.hashCode(tProfile);
        // Example: a profile hashing to p and iRelation hashing to r give 961+31*p+r.
        ret = 31 * ret + JceUtil.hashCode(iRelation);
        return ret;
    }

    static UserProfile cache_tProfile;

    public void readFrom(JceInputStream _is) {
        if (null == cache_tProfile) {
            cache_tProfile = new UserProfile();
        }
        // The result of read is cast back to UserProfile, matching the type of the cache_tProfile
        // template passed in.
        tProfile = (UserProfile) _is.read(cache_tProfile, 0, false);
        iRelation = _is.read(iRelation, 1, false);
    }

    public void writeTo(JceOutputStream _os) {
        if (null != tProfile) {
            _os.write(tProfile, 0);
        }
        // iRelation is always written, so a default instance still sends tag 1 with value 0.
        _os.write(iRelation, 1);
    }

    public UserRelation(UserProfile tProfile, int iRelation) {
        this.tProfile = tProfile;
        this.iRelation = iRelation;
    }

    public String className() {
        return "ZB.UserRelation";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.UserRelation";
    }
}
