/*
 * Carries the reply to a follow or unfollow request: a relation code under JCE tag 0 and a message
 * under tag 1. Both fields travel in tag order through writeTo and readFrom, and equals, hashCode
 * and display treat them the same way.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * 添加关注或者取消关注response
 */
public class ModRelationRsp extends JceStruct implements Cloneable {
    /**
     * 关系
     */
    public int iRelation = 0;

    /**
     * Message text under tag 1; the constructor accepts null, in which case writeTo leaves tag 1
     * out.
     */
    public String sMsg = "";

    public ModRelationRsp() {
    }

    /**
     * 构造函数
     */
    public ModRelationRsp(int iRelation, String sMsg) {
        this.iRelation = iRelation;
        this.sMsg = sMsg;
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
        // iRelation is passed in as its own default, so a missing tag 0 leaves it unchanged.
        this.iRelation = _is.read(this.iRelation, 0, false);
        this.sMsg = _is.readString(1, false);
    }

    /**
     * 写入到字节流中
     *
     * @param _os 一个JceOutputStream字节流
     */
    public void writeTo(JceOutputStream _os) {
        // The relation code is always written, even when it is 0.
        _os.write(this.iRelation, 0);
        if (null != this.sMsg) {
            _os.write(this.sMsg, 1);
        }
    }

    /**
     * 转换成可阅读的样式 ,便于理解可读
     */
    public void display(StringBuilder sb, int l) {
        JceDisplayer _ds = new JceDisplayer(sb, l);

        _ds.display(this.iRelation, "iRelation");
        _ds.display(this.sMsg, "sMsg");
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
        // An exact class match is required, so a subclass instance never compares equal.
        if (getClass() != o.getClass())
            return false;
        ModRelationRsp that = (ModRelationRsp) o;
        return (

                JceUtil.equals(this.iRelation, that.iRelation)

                        &&

                        JceUtil.equals(this.sMsg, that.sMsg)

        );
    }


    /**
     * 返回对象的string 类
     *
     * @return 类名
     */
    public String className() {
        return "ZB.ModRelationRsp";
    }

    /**
     * 返回java的完整类名
     *
     * @return 类名
     */
    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ModRelationRsp";
    }

    public int hashCode() {
        int result = 1;

        result = result * 31 + JceUtil.hashCode(this.iRelation);

        // Worked example: with hashes r and m, the result is (31 + r) * 31 + m = 961 + 31r + m.
        result = result * 31 + JceUtil.hashCode(this.sMsg);

        return result;

    }
}
