/*
 * Describes a request to change the tags of a moment: a long id under JCE tag 0 and a list of tag
 * strings under tag 1. readFrom and writeTo use the same tag numbers, so an instance written by
 * one side can be read by the other; equals, hashCode and display each handle the two fields in
 * the same order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * 修改动态标签的请求
 */
public class ModMomentTagReq extends JceStruct implements Cloneable {
    /**
     * 读取列表时作为元素类型样本,首次读取时创建
     */
    static ArrayList<String> cache_vTag;

    /**
     * 动态id
     */
    public long lMomId = 0L;

    /**
     * 标签列表
     */
    public ArrayList<String> vTag = null;

    public ModMomentTagReq() {
    }

    /**
     * 构造函数
     */
    public ModMomentTagReq(long lMomId, ArrayList<String> vTag) {
        this.lMomId = lMomId;
        this.vTag = vTag;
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
        // The current field value is passed in and comes back unchanged when optional tag 0 is
        // absent, so a fresh object keeps 0.
        this.lMomId = _is.read(this.lMomId, 0, false);
        // The shared sample list holds one empty string so the reader knows the list elements are
        // strings; it is built only on the first read and reused by every instance after that.
        if (cache_vTag == null) {
            cache_vTag = new ArrayList<String>();
            cache_vTag.add("");
        }
        this.vTag = (ArrayList<String>) _is.read(cache_vTag, 1, false);
    }

    /**
     * 写入到字节流中
     *
     * @param _os 一个JceOutputStream字节流
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.lMomId, 0);
        // The id is always written, but a null list is skipped, so the stream then has no tag 1.
        if (vTag != null) {
            _os.write(vTag, 1);
        }
    }

    /**
     * 转换成可阅读的样式 ,便于理解可读
     */
    public void display(StringBuilder sb, int l) {
        JceDisplayer _ds = new JceDisplayer(sb, l);

        _ds.display(this.lMomId, "lMomId");
        _ds.display(this.vTag, "vTag");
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
        ModMomentTagReq that = (ModMomentTagReq) o;
        return (

                JceUtil.equals(this.lMomId, that.lMomId)

                        &&

                        JceUtil.equals(this.vTag, that.vTag)

        );
    }


    /**
     * 返回对象的string 类
     *
     * @return 类名
     */
    public String className() {
        return "ZB.ModMomentTagReq";
    }

    /**
     * 返回java的完整类名
     *
     * @return 类名
     */
    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ModMomentTagReq";
    }

    public int hashCode() {
        int result = 1;

        result = result * 31 + JceUtil.hashCode(this.lMomId);

        // Worked example: with hashes a for lMomId and b for vTag, the result is (31 + a) * 31 + b
        // = 961 + 31a + b.
        result = result * 31 + JceUtil.hashCode(this.vTag);

        return result;

    }
}
