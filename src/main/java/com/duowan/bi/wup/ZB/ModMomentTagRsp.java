/*
 * Holds the reply to a moment-tag change, a single error message string under JCE tag 0.
 * Serialization, equality, hashing and display all look only at sMsg, so two replies with the same
 * message are equal and hash alike.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * 修改动态标签的响应
 */
public class ModMomentTagRsp extends JceStruct implements Cloneable {
    /**
     * 出错信息
     */
    public String sMsg = "";

    public ModMomentTagRsp() {
    }

    /**
     * 构造函数
     */
    public ModMomentTagRsp(String sMsg) {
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
        // Tag 0 is read as optional, so a stream without it raises no error.
        this.sMsg = _is.readString(0, false);
    }

    /**
     * 写入到字节流中
     *
     * @param _os 一个JceOutputStream字节流
     */
    public void writeTo(JceOutputStream _os) {
        // Only a non-null message is written; a null one produces no tag 0 in the stream.
        if (null != this.sMsg) {
            _os.write(this.sMsg, 0);
        }
    }

    /**
     * 转换成可阅读的样式 ,便于理解可读
     */
    public void display(StringBuilder sb, int l) {
        JceDisplayer _ds = new JceDisplayer(sb, l);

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
        // Requiring the exact same class keeps subclass instances from comparing equal, in line
        // with hashCode using the same single field.
        if (getClass() != o.getClass())
            return false;
        ModMomentTagRsp that = (ModMomentTagRsp) o;
        return (

                JceUtil.equals(this.sMsg, that.sMsg)

        );
    }


    /**
     * 返回对象的string 类
     *
     * @return 类名
     */
    public String className() {
        return "ZB.ModMomentTagRsp";
    }

    /**
     * 返回java的完整类名
     *
     * @return 类名
     */
    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ModMomentTagRsp";
    }

    public int hashCode() {
        int result = 1;

        // From a start of 1 this gives 31 plus the message's hash, so equal messages give equal
        // codes.
        result = result * 31 + JceUtil.hashCode(this.sMsg);

        return result;

    }
}
