/*
 * Holds a user's id, nickname and icon string and moves them through JCE tag-based streams, using
 * tags 0, 1 and 2 in the same order for reading and writing. The id is written unconditionally,
 * while either string is skipped when null. equals compares all three fields and hashCode folds
 * all three hashes, so the two stay consistent.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class DraftUserInfo extends JceStruct implements Cloneable
{
    public long lUid = 0L;

    public String sNickname = "";

    public String sIcon = "";

    public DraftUserInfo()
    {
    }

    public Object clone()
    {
        Object o = null;

        try
        {
            o = super.clone();
        }
        catch(CloneNotSupportedException e)
        {
        }

        return o;
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(this.lUid, "lUid");
        _ds.display(this.sNickname, "sNickname");
        _ds.display(this.sIcon, "sIcon");
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o)
            return false;
        // Exact class comparison, so subclasses never compare equal.
        if (DraftUserInfo.class != o.getClass())
            return false;
        DraftUserInfo t = (DraftUserInfo) o;
        return JceUtil.equals(this.lUid, t.lUid) &&
                JceUtil.equals(this.sNickname, t.sNickname) &&
                JceUtil.equals(this.sIcon, t.sIcon);
    }


    public int hashCode() {
        // For field hashes a, b and c the result is ((31 + a) * 31 + b) * 31 + c; with a = 1, b =
        // 2, c = 3 that is 30817.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.sNickname), JceUtil.hashCode(this.sIcon)});
    }

    public void readFrom(JceInputStream _jce_is)
    {
        // Passing lUid selects the long overload of read; the tags here must match the ones used
        // in writeTo.
        this.lUid = _jce_is.read(this.lUid, 0, false);
        this.sNickname = _jce_is.readString(1, false);
        this.sIcon = _jce_is.readString(2, false);
    }

    public void writeTo(JceOutputStream _jce_os) {
        // The primitive id is written even when 0, unlike the strings below, which are skipped
        // when null.
        _jce_os.write(this.lUid, 0);
        if (null != this.sNickname)
            _jce_os.write(this.sNickname, 1);
        if (null != this.sIcon)
            _jce_os.write(this.sIcon, 2);
    }

    public DraftUserInfo(long lUid, String sNickname, String sIcon) {
        this.lUid = lUid;
        this.sNickname = sNickname;
        this.sIcon = sIcon;
    }

    public String className() {
        return "ZB.DraftUserInfo";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.DraftUserInfo";
    }
}
