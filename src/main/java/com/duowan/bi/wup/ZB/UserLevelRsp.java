/*
 * Returns level data as a JCE struct of eight tagged fields: ints, strings and a list of TaskItem
 * entries. writeTo emits tags 0 through 7 in field order, and readFrom decodes them in the same
 * order, so a change to one method's tags must be mirrored in the other. The four int fields are
 * always written, while the three strings and the list are skipped when null. A static
 * single-element TaskItem list, built on the first read and shared by all instances, tells the
 * stream the element type for tag 5.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Every field is public and mutable. The list starts null while the strings start empty, so a
 * default instance writes no tag 5 but does write tags 1, 3 and 7.
 */
public class UserLevelRsp extends JceStruct implements Cloneable {

    /**
     * 用户经验值
     */
    public int iExpValue = 0;

    //用户称号
    public String sTitle = "";

    //称号经验值
    public int iTitleValue = 0;

    //下一个称号
    public String sNextTitle = "";

    //下一个称号经验值
    public int iNextTitleValue = 0;

    //任务列表
    public ArrayList<TaskItem> vItem = null;

    //等级
    public int iLevel = 0;

    //称号勋章链接
    public String sTitleUrl = "";

    public UserLevelRsp() {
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
        jd.display(iExpValue, "iExpValue");
        jd.display(sTitle, "sTitle");
        jd.display(iTitleValue, "iTitleValue");
        jd.display(sNextTitle, "sNextTitle");
        jd.display(iNextTitleValue, "iNextTitleValue");
        jd.display(vItem, "vItem");
        jd.display(iLevel, "iLevel");
        jd.display(sTitleUrl, "sTitleUrl");
    }

    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (null == other)
            return false;
        if (UserLevelRsp.class != other.getClass())
            return false;
        UserLevelRsp t = (UserLevelRsp) other;
        return (JceUtil.equals(iExpValue, t.iExpValue)
                && JceUtil.equals(sTitle, t.sTitle)
                && JceUtil.equals(iTitleValue, t.iTitleValue)
                && JceUtil.equals(sNextTitle, t.sNextTitle)
                && JceUtil.equals(iNextTitleValue, t.iNextTitleValue)
                && JceUtil.equals(vItem, t.vItem)
                && JceUtil.equals(iLevel, t.iLevel)
                && JceUtil.equals(sTitleUrl, t.sTitleUrl));
    }

    public int hashCode() {
        // Mixes all eight fields in tag order with multiplier 31, so reordering these lines
        // changes the hash even for identical data.
        int ret = 1;
        ret = 31 * ret + JceUtil.hashCode(iExpValue);
        ret = 31 * ret + JceUtil.hashCode(sTitle);
        ret = 31 * ret + JceUtil.hashCode(iTitleValue);
        ret = 31 * ret + JceUtil.hashCode(sNextTitle);
        ret = 31 * ret + JceUtil.hashCode(iNextTitleValue);
        ret = 31 * ret + JceUtil.hashCode(vItem);
        ret = 31 * ret + JceUtil.hashCode(iLevel);
        ret = 31 * ret + JceUtil.hashCode(sTitleUrl);
        return ret;
    }

    /**
     * Holds one default TaskItem so that read knows the element type of the list; only the first
     * readFrom creates it, and later calls reuse the same list.
     */
    static ArrayList<TaskItem> cache_vItem;

    public void readFrom(JceInputStream _is) {
        iExpValue = _is.read(iExpValue, 0, false);
        sTitle = _is.readString(1, false);
        iTitleValue = _is.read(iTitleValue, 2, false);
        sNextTitle = _is.readString(3, false);
        iNextTitleValue = _is.read(iNextTitleValue, 4, false);
        if (null == cache_vItem) {
            cache_vItem = new ArrayList<TaskItem>();
            // The placeholder element is a fresh default TaskItem, not data taken from the stream.
            TaskItem _tempStruct = new TaskItem();
            cache_vItem.add(_tempStruct);
        }
        // The value read from tag 5, decoded with cache_vItem as its template, is cast back to
        // ArrayList<TaskItem> here.
        vItem = (ArrayList<TaskItem>) _is.read(cache_vItem, 5, false);
        iLevel = _is.read(iLevel, 6, false);
        sTitleUrl = _is.readString(7, false);
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(iExpValue, 0);
        if (null != sTitle) {
            _os.write(sTitle, 1);
        }
        _os.write(iTitleValue, 2);
        if (null != sNextTitle) {
            _os.write(sNextTitle, 3);
        }
        _os.write(iNextTitleValue, 4);
        // A null list omits tag 5, but an empty list is still written.
        if (null != vItem) {
            _os.write(vItem, 5);
        }
        _os.write(iLevel, 6);
        if (null != sTitleUrl) {
            _os.write(sTitleUrl, 7);
        }
    }

    /**
     * All eight arguments are stored as given, so the caller's list object is shared with this
     * instance rather than copied.
     */
    public UserLevelRsp(int iExpValue, String sTitle, int iTitleValue,
                        String sNextTitle, int iNextTitleValue, ArrayList<TaskItem> vItem,
                        int iLevel, String sTitleUrl) {
        this.iExpValue = iExpValue;
        this.sTitle = sTitle;
        this.iTitleValue = iTitleValue;
        this.sNextTitle = sNextTitle;
        this.iNextTitleValue = iNextTitleValue;
        this.vItem = vItem;
        this.iLevel = iLevel;
        this.sTitleUrl = sTitleUrl;
    }

    public String className() {
        return "ZB.UserLevelRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.UserLevelRsp";
    }
}
