/*
 * Models a follow or unfollow request: a target UserId under JCE tag 0, a user id under tag 1, an
 * operation type under tag 2 and a source under tag 3. readFrom fills the fields in that tag order
 * and writeTo emits them in the same order, skipping only a null tId. equals and hashCode combine
 * all four fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * 添加关注或者取消关注
 */
public class ModRelationReq extends JceStruct implements Cloneable {
    /**
     * 读取时作为结构类型样本,首次读取时创建
     */
    static UserId cache_tId;

    /**
     * 目标用户
     */
    public UserId tId = null;

    /**
     * 关注的用户
     */
    public long lUid = 0L;

    /**
     * 操作类型
     */
    public int iOpType = 0;

    /**
     * 来源
     */
    public int iSrc = 0;

    public ModRelationReq() {
    }

    /**
     * 构造函数
     */
    public ModRelationReq(UserId tId, long lUid, int iOpType, int iSrc) {
        this.tId = tId;
        this.lUid = lUid;
        this.iOpType = iOpType;
        this.iSrc = iSrc;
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
        // The sample UserId tells the reader which struct type to build for tag 0; it is created
        // on the first read and then shared by all instances.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // The returned struct is cast back to UserId, the type of the sample passed in.
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        // Each primitive read passes the current field value, which is kept when its optional tag
        // is missing.
        this.lUid = _is.read(this.lUid, 1, false);
        this.iOpType = _is.read(this.iOpType, 2, false);
        this.iSrc = _is.read(this.iSrc, 3, false);
    }

    /**
     * 写入到字节流中
     *
     * @param _os 一个JceOutputStream字节流
     */
    public void writeTo(JceOutputStream _os) {
        // A null target is skipped, while the three numbers are always written, even when they are
        // 0.
        if (null != this.tId) {
            _os.write(this.tId, 0);
        }
        _os.write(this.lUid, 1);
        _os.write(this.iOpType, 2);
        _os.write(this.iSrc, 3);
    }

    /**
     * 转换成可阅读的样式 ,便于理解可读
     */
    public void display(StringBuilder sb, int l) {
        JceDisplayer _ds = new JceDisplayer(sb, l);

        _ds.display(this.tId, "tId");
        _ds.display(this.lUid, "lUid");
        _ds.display(this.iOpType, "iOpType");
        _ds.display(this.iSrc, "iSrc");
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
        ModRelationReq that = (ModRelationReq) o;
        return (

                JceUtil.equals(this.tId, that.tId)

                        &&

                        JceUtil.equals(this.lUid, that.lUid)

                        &&

                        JceUtil.equals(this.iOpType, that.iOpType)

                        &&

                        JceUtil.equals(this.iSrc, that.iSrc)

        );
    }


    /**
     * 返回对象的string 类
     *
     * @return 类名
     */
    public String className() {
        return "ZB.ModRelationReq";
    }

    /**
     * 返回java的完整类名
     *
     * @return 类名
     */
    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ModRelationReq";
    }

    public int hashCode() {
        int result = 1;

        result = result * 31 + JceUtil.hashCode(this.tId);

        result = result * 31 + JceUtil.hashCode(this.lUid);

        result = result * 31 + JceUtil.hashCode(this.iOpType);

        // Worked out for four fields, the result is 923521 + 29791a + 961b + 31c + d, where a to d
        // are the hashes of tId, lUid, iOpType and iSrc; int overflow wraps without error.
        result = result * 31 + JceUtil.hashCode(this.iSrc);

        return result;

    }
}
