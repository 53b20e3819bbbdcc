/*
 * Describes a splash screen change request: an operation type, an id, a list of picture URLs, a
 * link, begin, end and show times, a jump type, a URL operation type, package and advertiser
 * names, a state, an OS type, a version and an external ad id. These are carried under JCE tags 0
 * to 14 in that order. readFrom and writeTo walk the fifteen fields in the same tag order, and
 * equals, hashCode and display cover all fifteen as well, so the five methods have to stay in step
 * when a field is added.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Constructor parameters follow the tag order, from iOpType at tag 0 to sExternAdId at tag 14.
 */
public class ModSplashReq extends JceStruct implements Cloneable {
    /**
     * 读取列表时作为元素类型样本,首次读取时创建
     */
    static ArrayList<String> cache_vPicUrl;

    /**
     * 操作类型
     */
    public int iOpType = 0;

    /**
     * Splash entry id, carried under tag 1 and always written, so an unset id is sent as 0.
     */
    public long lId = 0L;

    /**
     * 启动页urlList
     */
    public ArrayList<String> vPicUrl = null;

    /**
     * 跳转url
     */
    public String sLink = "";

    /**
     * 开始时间
     */
    public int iBeginTime = 0;

    /**
     * 结束时间
     */
    public int iEndTime = 0;

    /**
     * 展示时间
     */
    public int iShowTime = 0;

    /**
     * 跳转类型
     */
    public int iType = 0;

    /**
     * url操作类型
     */
    public int iUrlOperType = 0;

    /**
     * 包名
     */
    public String sPkgName = "";

    /**
     * 广告主名称
     */
    public String sAppName = "";

    /**
     * 广告是否生效
     */
    public int iState = 0;

    /**
     * 操作系统
     */
    public int iOsType = 0;

    /**
     * 版本信息
     */
    public String sVersion = "";

    /**
     * 外部广告id
     */
    public String sExternAdId = "";

    /**
     * Leaves every field at its initializer: numbers at 0, strings empty and vPicUrl null.
     */
    public ModSplashReq() {
    }

    /**
     * 构造函数
     */
    public ModSplashReq(int iOpType, long lId, ArrayList<String> vPicUrl, String sLink, int iBeginTime, int iEndTime, int iShowTime, int iType, int iUrlOperType, String sPkgName, String sAppName, int iState, int iOsType, String sVersion, String sExternAdId) {
        // Parameters are assigned as given, with no checks; the list is stored by reference, so
        // later changes to the caller's list show through this object.
        this.iOpType = iOpType;
        this.lId = lId;
        this.vPicUrl = vPicUrl;
        this.sLink = sLink;
        this.iBeginTime = iBeginTime;
        this.iEndTime = iEndTime;
        this.iShowTime = iShowTime;
        this.iType = iType;
        this.iUrlOperType = iUrlOperType;
        this.sPkgName = sPkgName;
        this.sAppName = sAppName;
        this.iState = iState;
        this.iOsType = iOsType;
        this.sVersion = sVersion;
        this.sExternAdId = sExternAdId;
    }

    /**
     * 标准的Object的Clone方法,返回浅拷贝的一个新对象
     *
     * @return 新对象,不支持克隆时为null
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return o;
    }

    /**
     * 方法体,用于还原通过WUP协议字节流传递过来的数据流
     *
     * @param _is 一个JceInputStream数据流
     */
    public void readFrom(JceInputStream _is) {
        // Fields are read in ascending tag order, each one optional, so a stream that lacks a tag
        // leaves the matching primitive at the value it held before the call.
        this.iOpType = _is.read(this.iOpType, 0, false);
        this.lId = _is.read(this.lId, 1, false);
        // The one-element sample list, shared by all instances and made on the first read, tells
        // the reader that tag 2 holds a list of strings.
        if (cache_vPicUrl == null) {
            cache_vPicUrl = new ArrayList<String>();
            cache_vPicUrl.add("");
        }
        // The result is cast back to a string list; the cast is unchecked because the sample's
        // element type is not known at runtime.
        this.vPicUrl = (ArrayList<String>) _is.read(cache_vPicUrl, 2, false);
        this.sLink = _is.readString(3, false);
        this.iBeginTime = _is.read(this.iBeginTime, 4, false);
        this.iEndTime = _is.read(this.iEndTime, 5, false);
        this.iShowTime = _is.read(this.iShowTime, 6, false);
        this.iType = _is.read(this.iType, 7, false);
        this.iUrlOperType = _is.read(this.iUrlOperType, 8, false);
        this.sPkgName = _is.readString(9, false);
        this.sAppName = _is.readString(10, false);
        this.iState = _is.read(this.iState, 11, false);
        this.iOsType = _is.read(this.iOsType, 12, false);
        this.sVersion = _is.readString(13, false);
        this.sExternAdId = _is.readString(14, false);
    }

    /**
     * 写入到字节流中
     *
     * @param _os 一个JceOutputStream字节流
     */
    public void writeTo(JceOutputStream _os) {
        // Numeric fields are written every time, while the list and each string are written only
        // when non-null, so a null string reaches the reader as a missing tag.
        _os.write(this.iOpType, 0);
        _os.write(this.lId, 1);
        if (null != this.vPicUrl) {
            _os.write(this.vPicUrl, 2);
        }
        if (null != this.sLink) {
            _os.write(this.sLink, 3);
        }
        _os.write(this.iBeginTime, 4);
        _os.write(this.iEndTime, 5);
        _os.write(this.iShowTime, 6);
        _os.write(this.iType, 7);
        _os.write(this.iUrlOperType, 8);
        if (null != this.sPkgName) {
            _os.write(this.sPkgName, 9);
        }
        if (null != this.sAppName) {
            _os.write(this.sAppName, 10);
        }
        // iState and iOsType follow the two name strings under tags 11 and 12; these numbers have
        // to match the ones in readFrom.
        _os.write(this.iState, 11);
        _os.write(this.iOsType, 12);
        if (null != this.sVersion) {
            _os.write(this.sVersion, 13);
        }
        if (null != this.sExternAdId) {
            _os.write(this.sExternAdId, 14);
        }
    }

    /**
     * 转换成可阅读的样式 ,便于理解可读
     */
    public void display(StringBuilder sb, int l) {
        // Fields are displayed in tag order under their Java names.
        JceDisplayer _ds = new JceDisplayer(sb, l);

        _ds.display(this.iOpType, "iOpType");
        _ds.display(this.lId, "lId");
        _ds.display(this.vPicUrl, "vPicUrl");
        _ds.display(this.sLink, "sLink");
        _ds.display(this.iBeginTime, "iBeginTime");
        _ds.display(this.iEndTime, "iEndTime");
        _ds.display(this.iShowTime, "iShowTime");
        _ds.display(this.iType, "iType");
        _ds.display(this.iUrlOperType, "iUrlOperType");
        _ds.display(this.sPkgName, "sPkgName");
        _ds.display(this.sAppName, "sAppName");
        _ds.display(this.iState, "iState");
        _ds.display(this.iOsType, "iOsType");
        _ds.display(this.sVersion, "sVersion");
        _ds.display(this.sExternAdId, "sExternAdId");
    }

    /**
     * 判断2个对象是否相等
     *
     * @param o 一个object
     * @return true: 相等
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o)
            return false;
        if (getClass() != o.getClass())
            return false;
        // Each field is compared through JceUtil.equals, and the chain of && stops at the first
        // field that differs.
        ModSplashReq that = (ModSplashReq) o;
        return (

                JceUtil.equals(this.iOpType, that.iOpType)

                        &&

                        JceUtil.equals(this.lId, that.lId)

                        &&

                        JceUtil.equals(this.vPicUrl, that.vPicUrl)

                        &&

                        JceUtil.equals(this.sLink, that.sLink)

                        &&

                        JceUtil.equals(this.iBeginTime, that.iBeginTime)

                        &&

                        JceUtil.equals(this.iEndTime, that.iEndTime)

                        &&

                        JceUtil.equals(this.iShowTime, that.iShowTime)

                        &&

                        JceUtil.equals(this.iType, that.iType)

                        &&

                        JceUtil.equals(this.iUrlOperType, that.iUrlOperType)

                        &&

                        JceUtil.equals(this.sPkgName, that.sPkgName)

                        &&

                        JceUtil.equals(this.sAppName, that.sAppName)

                        &&

                        JceUtil.equals(this.iState, that.iState)

                        &&

                        JceUtil.equals(this.iOsType, that.iOsType)

                        &&

                        JceUtil.equals(this.sVersion, that.sVersion)

                        &&

                        JceUtil.equals(this.sExternAdId, that.sExternAdId)

        );
    }


    /**
     * 返回对象的string 类
     *
     * @return 类名
     */
    public String className() {
        return "ZB.ModSplashReq";
    }

    /**
     * 返回java的完整类名
     *
     * @return 类名
     */
    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ModSplashReq";
    }

    public int hashCode() {
        int result = 1;

        // Each step multiplies by 31 and adds the next field's hash, in tag order; for example,
        // two fields with hashes 2 and 3 alone would give (31 + 2) * 31 + 3 = 1026.
        result = result * 31 + JceUtil.hashCode(this.iOpType);

        result = result * 31 + JceUtil.hashCode(this.lId);

        result = result * 31 + JceUtil.hashCode(this.vPicUrl);

        result = result * 31 + JceUtil.hashCode(this.sLink);

        result = result * 31 + JceUtil.hashCode(this.iBeginTime);

        result = result * 31 + JceUtil.hashCode(this.iEndTime);

        result = result * 31 + JceUtil.hashCode(this.iShowTime);

        result = result * 31 + JceUtil.hashCode(this.iType);

        result = result * 31 + JceUtil.hashCode(this.iUrlOperType);

        result = result * 31 + JceUtil.hashCode(this.sPkgName);

        result = result * 31 + JceUtil.hashCode(this.sAppName);

        result = result * 31 + JceUtil.hashCode(this.iState);

        result = result * 31 + JceUtil.hashCode(this.iOsType);

        result = result * 31 + JceUtil.hashCode(this.sVersion);

        result = result * 31 + JceUtil.hashCode(this.sExternAdId);

        // Across fifteen fields the constant part 31^15 alone exceeds the int range, so the result
        // wraps, which Java permits without error.
        return result;

    }
}
