/*
 * User identity struct with an app id, a numeric user id, a version string and a guid at tags 0 to
 * 3. The numeric fields are written unconditionally while the strings are skipped when null; both
 * request structs embed it at their tag 0.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class UserId extends JceStruct implements Cloneable {
    public UserId() {
        this.iAppId = 0;
        this.lUid = 0L;
        this.sVersion = "";
        this.sGuid = "";
    }

    public String className() {
        return "ZCOMM.UserId";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.UserId";
    }

    public Object clone() {
        Object null_object = null;
        try {
            null_object = super.clone();
        } catch (CloneNotSupportedException e) {
            ;
        }

        return null_object;
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _jd = new JceDisplayer(sb, level);
        _jd.display(this.iAppId, "iAppId");
        _jd.display(this.lUid, "lUid");
        _jd.display(this.sVersion, "sVersion");
        _jd.display(this.sGuid, "sGuid");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (null == o || UserId.class != o.getClass()) {
            return false;
        } else {
            UserId t = (UserId) o;
            // All four fields must match, compared in tag order, and the comparison stops at the
            // first mismatch.
            return JceUtil.equals(this.iAppId, t.iAppId) && JceUtil.equals(this.lUid, t.lUid) && JceUtil.equals(this.sVersion, t.sVersion) && JceUtil.equals(this.sGuid, t.sGuid);
        }
    }

    public int hashCode() {
        // Folds the four field hashes left to right: starting at 1, each step multiplies by 31 and
        // adds the next hash, so for hashes a, b, c, d the result is 31^4 + 31^3 a + 31^2 b + 31 c
        // + d.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iAppId), JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.sVersion), JceUtil.hashCode(this.sGuid)});
    }

    public UserId(int iAppId, long lUid, String sVersion, String sGuid) {
        this.iAppId = 0;
        this.lUid = 0L;
        this.sVersion = "";
        this.sGuid = "";
        this.iAppId = iAppId;
        this.lUid = lUid;
        this.sVersion = sVersion;
        this.sGuid = sGuid;
    }

    public void writeTo(JceOutputStream _os) {
        // Numeric fields have no null state, so they are written even when zero.
        _os.write(this.iAppId, 0);
        _os.write(this.lUid, 1);
        if (null != this.sVersion) {
            _os.write(this.sVersion, 2);
        }

        if (null != this.sGuid) {
            _os.write(this.sGuid, 3);
        }

    }

    public void readFrom(JceInputStream _is) {
        // Current field values are passed as the fallback returned when a numeric tag is absent
        // from the stream.
        this.iAppId = _is.read(this.iAppId, 0, false);
        this.lUid = _is.read(this.lUid, 1, false);
        this.sVersion = _is.readString(2, false);
        this.sGuid = _is.readString(3, false);
    }

    public int iAppId = 0;
    public long lUid = 0L;
    public String sVersion = "";
    public String sGuid = "";
}
