/*
 * Holds the VIP information returned for a user and converts it to and from the JCE tagged binary
 * form. writeTo emits tags 0 to 3 in ascending order, and readFrom reads the same tags back, so
 * the two methods must change together. The list at tag 2 is decoded through a static template,
 * cache_vItem, which readFrom builds the first time it runs. equals, hashCode and display all
 * cover the same four fields.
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
 * VIP信息拉取响应
 */
public class VipInfoRsp extends JceStruct implements Cloneable {
    /**
     * Template list holding one sample VipTypeItem, which tells the stream what element type to
     * decode at tag 2; it is static, so one instance is built once and shared by every VipInfoRsp.
     */
    static ArrayList<VipTypeItem> cache_vItem = null;
    /**
     * Flags are combined bitwise: a user holding types 1 and 4 has the value 5, and 5 & 4 != 0
     * tests for type 4.
     */
    public int iUserType = 0; // VipType,位与
    public int iExpireTime = 0; // 到期时间戳,秒
    public ArrayList<VipTypeItem> vItem = null; // 等级项
    public long lExpireTime = 0L; // 到期时间戳
    public VipInfoRsp() {
    }

    @Override
    public Object clone() {
        Object copy = null;

        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            ;
        }

        return copy;
    }

    @Override
    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.iUserType, "iUserType");
        displayer.display(this.iExpireTime, "iExpireTime");
        displayer.display(this.vItem, "vItem");
        displayer.display(this.lExpireTime, "lExpireTime");
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        } else if(other == null) {
            return false;
        } else {
            Class otherClass = other.getClass();
            // Requires the exact class, so a subclass instance never equals a VipInfoRsp, even
            // when all its fields match.
            if(VipInfoRsp.class != otherClass) {
                return false;
            } else {
                VipInfoRsp rsp = (VipInfoRsp)other;
                // The chain stops at the first field that differs, and true comes back only when
                // all four fields match.
                return !JceUtil.equals(this.iUserType, rsp.iUserType)?false:(!JceUtil.equals(this.iExpireTime, rsp.iExpireTime)?false:(!JceUtil.equals(this.vItem, rsp.vItem)?false:JceUtil.equals(this.lExpireTime, rsp.lExpireTime)));
            }
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, in the same order, so equal objects get
        // equal hash codes.
        int[] hashes = new int[]{JceUtil.hashCode(this.iUserType), JceUtil.hashCode(this.iExpireTime), JceUtil.hashCode(this.vItem), JceUtil.hashCode(this.lExpireTime)};
        return Arrays.hashCode(hashes);
    }

    @Override
    public void readFrom(JceInputStream stream) {
        // The first argument is the value returned when this optional tag is missing, so an absent
        // tag leaves the current field value in place.
        this.iUserType = stream.read(this.iUserType, 0, false);
        this.iExpireTime = stream.read(this.iExpireTime, 1, false);
        if(cache_vItem == null) {
            cache_vItem = new ArrayList();
            VipTypeItem item = new VipTypeItem();
            cache_vItem.add(item);
        }

        // The template only guides decoding; the decoded list is what gets stored in vItem.
        this.vItem = (ArrayList)stream.read(cache_vItem, 2, false);
        this.lExpireTime = stream.read(this.lExpireTime, 3, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(this.iUserType, 0);
        stream.write(this.iExpireTime, 1);
        // A null list is skipped rather than written, so tag 2 is simply absent from the output.
        if(this.vItem != null) {
            stream.write(this.vItem, 2);
        }

        stream.write(this.lExpireTime, 3);
    }

    public VipInfoRsp(int iUserType, int iExpireTime, ArrayList<VipTypeItem> vItem, long lExpireTime) {
        this.iUserType = iUserType;
        this.iExpireTime = iExpireTime;
        this.vItem = vItem;
        this.lExpireTime = lExpireTime;
    }

    public String className() {
        return "ZB.VipInfoRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.VipInfoRsp";
    }
}
