/*
 * Basic user profile with twenty fields, serialized to JCE tags 0 through 19 in declaration order,
 * from sNickname at 0 to iRegisterTime at 19. writeTo and readFrom walk the same tags in the same
 * order, and every read is optional. The tag of each field is therefore the wire contract: a field
 * whose tag changed would no longer match data written with the old number. String fields and vPic
 * are skipped on write when null, while numeric fields are always written. display, equals and
 * hashCode all cover the full set of twenty fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 用户基本资料
 */
public class UserBase extends JceStruct implements Cloneable {

    static int cache_eGender;
    /**
     * Static one-element template, built on the first read and shared by all instances. Its empty
     * string tells the reader to decode tag 10 as a list of strings.
     */
    static ArrayList<String> cache_vPic;

    //昵称
    public String sNickname = "";

    //用户头像地址
    public String sIcon = "";

    //性别，默认为男
    public int eGender = EGender.EG_MALE.value();

    //QQ号码
    public long lQQ = 0;

    //手机号
    public String sPhone = "";

    //点赞数
    public int iLikeNum = 0;

    //用户备注
    public String sRemark = "";

    //生日timestamp
    public int iBirthday = 0;

    //年龄
    public String sAge = "";

    //星座
    public String sConstellation = "";

    //个人照片列表
    public ArrayList<String> vPic = null;

    //头衔
    public String sTitle = "";

    //头衔等级
    public int iLevel = 0;

    //头衔icon
    public String sTitleUrl = "";

    //粉丝数
    public int iFansNum = 0;

    //关注数
    public int iFollowNum = 0;

    //类型
    public int iType = 0;

    //第三方用户唯一id
    public String sOpenId = "";

    //用户类型
    public int iUserType = 0;

    //用户注册时间
    public int iRegisterTime = 0;

    /**
     * Leaves every field at its declared default: empty strings, zero numbers, eGender from
     * EGender.EG_MALE, and vPic null until readFrom or a caller sets it.
     */
    public UserBase() {
    }

    public Object clone() {
        Object o = null;
        try {

            // The copy is shallow, so the clone shares the same vPic list as the original.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }


    public void display(StringBuilder sb, int level) {
        JceDisplayer _os_ = new JceDisplayer(sb, level);
        _os_.display(sNickname, "sNickname");
        _os_.display(sIcon, "sIcon");
        _os_.display(eGender, "eGender");
        _os_.display(lQQ, "lQQ");
        _os_.display(sPhone, "sPhone");
        _os_.display(iLikeNum, "iLikeNum");
        _os_.display(sRemark, "sRemark");
        _os_.display(iBirthday, "iBirthday");
        _os_.display(sAge, "sAge");
        _os_.display(sConstellation, "sConstellation");
        _os_.display(vPic, "vPic");
        _os_.display(sTitle, "sTitle");
        _os_.display(iLevel, "iLevel");
        _os_.display(sTitleUrl, "sTitleUrl");
        _os_.display(iFansNum, "iFansNum");
        _os_.display(iFollowNum, "iFollowNum");
        _os_.display(iType, "iType");
        _os_.display(sOpenId, "sOpenId");
        _os_.display(iUserType, "iUserType");
        _os_.display(iRegisterTime, "iRegisterTime");
    }


    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || UserBase.class != o.getClass()) {
            return false;
        }
        UserBase t = (UserBase) o;
        // Compares all twenty fields. A new field must be added here, in hashCode, in display, and
        // in both serialization methods to keep them consistent.
        return (JceUtil.equals(sNickname, t.sNickname))
                && (JceUtil.equals(sIcon, t.sIcon))
                && (JceUtil.equals(eGender, t.eGender))
                && (JceUtil.equals(lQQ, t.lQQ))
                && (JceUtil.equals(sPhone, t.sPhone))
                && (JceUtil.equals(iLikeNum, t.iLikeNum))
                && (JceUtil.equals(sRemark, t.sRemark))
                && (JceUtil.equals(iBirthday, t.iBirthday))
                && (JceUtil.equals(sAge, t.sAge))
                && (JceUtil.equals(sConstellation, t.sConstellation))
                && (JceUtil.equals(vPic, t.vPic))
                && (JceUtil.equals(sTitle, t.sTitle))
                && (JceUtil.equals(iLevel, t.iLevel))
                && (JceUtil.equals(sTitleUrl, t.sTitleUrl))
                && (JceUtil.equals(iFansNum, t.iFansNum))
                && (JceUtil.equals(iFollowNum, t.iFollowNum))
                && (JceUtil.equals(iType, t.iType))
                && (JceUtil.equals(sOpenId, t.sOpenId))
                && (JceUtil.equals(iUserType, t.iUserType))
                && (JceUtil.equals(iRegisterTime, t.iRegisterTime));
    }

    public int hashCode() {
        // Hashes the same twenty fields that equals compares, in the same order, so two equal
        // profiles produce equal hash codes.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(sNickname), JceUtil.hashCode(sIcon),
                JceUtil.hashCode(eGender), JceUtil.hashCode(lQQ), JceUtil.hashCode(sPhone), JceUtil.hashCode(iLikeNum),
                JceUtil.hashCode(sRemark), JceUtil.hashCode(iBirthday), JceUtil.hashCode(sAge),
                JceUtil.hashCode(sConstellation), JceUtil.hashCode(vPic), JceUtil.hashCode(sTitle),
                JceUtil.hashCode(iLevel), JceUtil.hashCode(sTitleUrl), JceUtil.hashCode(iFansNum),
                JceUtil.hashCode(iFollowNum), JceUtil.hashCode(iType), JceUtil.hashCode(sOpenId),
                JceUtil.hashCode(iUserType), JceUtil.hashCode(iRegisterTime)});
    }

    public void readFrom(JceInputStream _is) {
        // Reads follow ascending tag order, 0 to 19, mirroring writeTo. Each tag number must be
        // identical in both methods.
        this.sNickname = _is.readString(0, false);
        this.sIcon = _is.readString(1, false);
        // The current field value is passed in as the fallback and the required flag is false. A
        // struct without tag 2 therefore keeps the existing eGender, which is EG_MALE on a fresh
        // object.
        this.eGender = _is.read(eGender, 2, false);
        // The long overload is chosen because lQQ is a long, so a value such as 3000000000, which
        // is above Integer.MAX_VALUE, keeps its full width.
        this.lQQ = _is.read(lQQ, 3, false);
        this.sPhone = _is.readString(4, false);
        this.iLikeNum = _is.read(iLikeNum, 5, false);
        this.sRemark = _is.readString(6, false);
        this.iBirthday = _is.read(iBirthday, 7, false);
        this.sAge = _is.readString(8, false);
        this.sConstellation = _is.readString(9, false);
        // The template is built only when the static cache is still null; every later read, by any
        // instance, reuses it.
        if (cache_vPic == null) {
            cache_vPic = new ArrayList<String>();
            cache_vPic.add("");
        }
        // The cast restores the element type, because read is given the template list and returns
        // a general object.
        this.vPic = (ArrayList<String>) _is.read(cache_vPic, 10, false);
        this.sTitle = _is.readString(11, false);
        this.iLevel = _is.read(iLevel, 12, false);
        this.sTitleUrl = _is.readString(13, false);
        this.iFansNum = _is.read(iFansNum, 14, false);
        this.iFollowNum = _is.read(iFollowNum, 15, false);
        this.iType = _is.read(iType, 16, false);
        this.sOpenId = _is.readString(17, false);
        this.iUserType = _is.read(iUserType, 18, false);
        this.iRegisterTime = _is.read(iRegisterTime, 19, false);
    }

    public void writeTo(JceOutputStream _os) {
        if (null != sNickname) {
            _os.write(sNickname, 0);
        }
        if (null != sIcon) {
            _os.write(sIcon, 1);
        }
        // Numeric fields are written unconditionally, so tag 2 appears in the output even when
        // eGender is zero.
        _os.write(eGender, 2);
        _os.write(lQQ, 3);
        if (null != sPhone) {
            _os.write(sPhone, 4);
        }
        _os.write(iLikeNum, 5);
        if (null != sRemark) {
            _os.write(sRemark, 6);
        }
        _os.write(iBirthday, 7);
        if (null != sAge) {
            _os.write(sAge, 8);
        }
        if (null != sConstellation) {
            _os.write(sConstellation, 9);
        }
        // A null vPic omits tag 10 entirely. An empty list is not null, so it is still written.
        if (null != vPic) {
            _os.write(vPic, 10);
        }
        if (null != sTitle) {
            _os.write(sTitle, 11);
        }
        _os.write(iLevel, 12);
        if (null != sTitleUrl) {
            _os.write(sTitleUrl, 13);
        }
        _os.write(iFansNum, 14);
        _os.write(iFollowNum, 15);
        _os.write(iType, 16);
        if (null != sOpenId) {
            _os.write(sOpenId, 17);
        }
        _os.write(iUserType, 18);
        // Tag 19 is the highest in use, so any added field needs a number outside 0–19 in both
        // this method and readFrom.
        _os.write(iRegisterTime, 19);
    }

    /**
     * Assigns the arguments as given, with no null checks and no copying. A null string or list
     * passed here is simply omitted later by writeTo, and vPic stays the caller's own list.
     */
    public UserBase(String sNickname, String sIcon, int eGender, long lQQ, String sPhone, int iLikeNum, String sRemark, int iBirthday, String sAge, String sConstellation, ArrayList<String> vPic, String sTitle, int iLevel, String sTitleUrl, int iFansNum, int iFollowNum, int iType, String sOpenId, int iUserType, int iRegisterTime) {
        this.sNickname = sNickname;
        this.sIcon = sIcon;
        this.eGender = eGender;
        this.lQQ = lQQ;
        this.sPhone = sPhone;
        this.iLikeNum = iLikeNum;
        this.sRemark = sRemark;
        this.iBirthday = iBirthday;
        this.sAge = sAge;
        this.sConstellation = sConstellation;
        this.vPic = vPic;
        this.sTitle = sTitle;
        this.iLevel = iLevel;
        this.sTitleUrl = sTitleUrl;
        this.iFansNum = iFansNum;
        this.iFollowNum = iFollowNum;
        this.iType = iType;
        this.sOpenId = sOpenId;
        this.iUserType = iUserType;
        this.iRegisterTime = iRegisterTime;
    }

    public String className() {
        return "ZB.UserBase";
    }

    /**
     * Returns the package-qualified name, while className returns the shorter ZB-prefixed form.
     */
    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.UserBase";
    }
}
