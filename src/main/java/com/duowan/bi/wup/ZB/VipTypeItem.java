/*
 * Describes one VIP level, made up of a type value, a text label and a price in fen, and
 * serialises it as JCE tags 0 to 2. VipInfoRsp decodes a list of these items and uses a sample
 * instance as its element template. readFrom and writeTo use the same tag numbers in the same
 * ascending order. equals and hashCode cover the same three fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * VIP等级基本项
 */
public class VipTypeItem extends JceStruct implements Cloneable {
    static int cache_eType;
    public int eType = 0; // ENUM VIP_TYPE
    public String sDesc = ""; // 会员等级的描述，如月会员，超级会员
    /**
     * Amounts are in fen, so 3000 stands for 30.00 yuan.
     */
    public int iMoney = 0; // 充值金额（分）

    public VipTypeItem() {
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
        displayer.display(this.eType, "eType");
        displayer.display(this.sDesc, "sDesc");
        displayer.display(this.iMoney, "iMoney");
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        } else if(other == null) {
            return false;
        } else {
            Class otherClass = other.getClass();
            // Requires the exact class, so subclass instances never compare equal.
            if(VipTypeItem.class != otherClass) {
                return false;
            } else {
                VipTypeItem item = (VipTypeItem)other;
                // Stops at the first differing field; the items are equal only if type,
                // description and amount all match.
                return !JceUtil.equals(this.eType, item.eType)?false:(!JceUtil.equals(this.sDesc, item.sDesc)?false:JceUtil.equals(this.iMoney, item.iMoney));
            }
        }
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, in the same order, so equal items hash alike.
        int[] hashes = new int[]{JceUtil.hashCode(this.eType), JceUtil.hashCode(this.sDesc), JceUtil.hashCode(this.iMoney)};
        return Arrays.hashCode(hashes);
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.eType = stream.read(this.eType, 0, false);
        // Strings take no fallback argument; the stream's result for tag 1 is stored directly.
        this.sDesc = stream.readString(1, false);
        this.iMoney = stream.read(this.iMoney, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(this.eType, 0);
        // A null description is omitted, so tag 1 is missing from the output, while the int tags 0
        // and 2 are always written.
        if(this.sDesc != null) {
            stream.write(this.sDesc, 1);
        }

        stream.write(this.iMoney, 2);
    }

    public VipTypeItem(int eType, String sDesc, int iMoney) {
        this.eType = eType;
        this.sDesc = sDesc;
        this.iMoney = iMoney;
    }

    public String className() {
        return "ZB.VipTypeItem";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.VipTypeItem";
    }
}
