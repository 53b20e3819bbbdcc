/*
 * Bundles three nested structs, a UserId, a UserBase and a UserSet, into one JCE profile under
 * tags 0, 1 and 2. writeTo skips any of them that are null. readFrom decodes the three tags in
 * order, each with its own static prototype that is created the first time readFrom runs and is
 * then shared by all instances. UserInfoRsp, UserNearby and UserRelation embed this struct, so
 * changing its tags changes their wire form as well.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public class UserProfile extends JceStruct implements Cloneable {

    public UserId tId = null;

    public UserBase tBase = null;

    public UserSet tSet = null;

    public UserProfile() {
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
        jd.display(tId, "tId");
        jd.display(tBase, "tBase");
        jd.display(tSet, "tSet");
    }

    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (null == other)
            return false;
        if (UserProfile.class != other.getClass())
            return false;
        UserProfile t = (UserProfile) other;
        return (JceUtil.equals(tId, t.tId) && JceUtil.equals(tBase, t.tBase) && JceUtil
                .equals(tSet, t.tSet));
    }

    public int hashCode() {
        int ret = 1;
        // Example: with tId, tBase and tSet hashing to a, b and c, ret ends as 29791+961*a+31*b+c.
        ret = 31 * ret + JceUtil.hashCode(tId);
        ret = 31 * ret + JceUtil.hashCode(tBase);
        ret = 31 * ret + JceUtil.hashCode(tSet);
        return ret;
    }

    /**
     * The three prototypes are independent of each other; each is built on first use, and the null
     * checks let later calls skip construction.
     */
    static UserId cache_tId;

    static UserBase cache_tBase;

    static UserSet cache_tSet;

    public void readFrom(JceInputStream _is) {
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
        if (null == cache_tBase) {
            cache_tBase = new UserBase();
        }
        tBase = (UserBase) _is.read(cache_tBase, 1, false);
        if (null == cache_tSet) {
            cache_tSet = new UserSet();
        }
        tSet = (UserSet) _is.read(cache_tSet, 2, false);
    }

    public void writeTo(JceOutputStream _os) {
        // A default instance has all three fields null and so writes no tags at all.
        if (null != tId) {
            _os.write(tId, 0);
        }
        if (null != tBase) {
            _os.write(tBase, 1);
        }
        if (null != tSet) {
            _os.write(tSet, 2);
        }
    }

    /**
     * Keeps the three references as given; nothing is copied or checked for null.
     */
    public UserProfile(UserId tId, UserBase tBase, UserSet tSet) {
        this.tId = tId;
        this.tBase = tBase;
        this.tSet = tSet;
    }

    public String className() {
        return "ZB.UserProfile";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.UserProfile";
    }
}
