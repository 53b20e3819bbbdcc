/*
 * Carries a single nested UserProfile as a one-tag JCE response struct. writeTo emits it under tag
 * 0 only when it is non-null. readFrom decodes tag 0 using a static UserProfile prototype that is
 * created on the first read and then shared by all instances. equals, hashCode and display all
 * look only at that one field.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public class UserInfoRsp extends JceStruct implements Cloneable {

    public UserProfile tProfile = null;

    public UserInfoRsp() {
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
    }

    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (null == other)
            return false;
        if (UserInfoRsp.class != other.getClass())
            return false;
        UserInfoRsp t = (UserInfoRsp) other;
        return (JceUtil.equals(tProfile, t.tProfile));
    }

    public int hashCode() {
        int ret = 1;
        // With one field, the result is 31 plus the field's hash; a profile hashing to 5 gives 36.
        ret = 31 * ret + JceUtil.hashCode(tProfile);
        return ret;
    }

    /**
     * Prototype for decoding tag 0; the cast below relies on read returning a UserProfile built
     * from it.
     */
    static UserProfile cache_tProfile;

    public void readFrom(JceInputStream _is) {
        if (null == cache_tProfile) {
            cache_tProfile = new UserProfile();
        }
        tProfile = (UserProfile) _is.read(cache_tProfile, 0, false);
    }

    public void writeTo(JceOutputStream _os) {
        if (null != tProfile) {
            _os.write(tProfile, 0);
        }
    }

    /**
     * Keeps the passed reference; the profile is not copied.
     */
    public UserInfoRsp(UserProfile tProfile) {
        this.tProfile = tProfile;
    }

    public String className() {
        return "ZB.UserInfoRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.UserInfoRsp";
    }
}
