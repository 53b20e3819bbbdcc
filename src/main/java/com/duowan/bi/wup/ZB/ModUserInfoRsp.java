/*
 * Holds the reply to a user-info change: a message string at tag 0, a base-info struct at tag 1
 * and a settings struct at tag 2. readFrom and writeTo use the same tag numbers in ascending
 * order. equals, hashCode and display cover the same three fields in that order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ModUserInfoRsp extends JceStruct implements Cloneable {
    /**
     * Decoding templates shared across all instances. The first readFrom creates them and every
     * later call reuses them.
     */
    static UserBase cache_tBase;
    static UserSet cache_tSet;
    public String sMsg = "";
    public UserBase tBase = null;
    public UserSet tSet = null;

    public ModUserInfoRsp() {
    }

    public ModUserInfoRsp(String msg, UserBase userBase, UserSet userSet) {
        this.sMsg = msg;
        this.tBase = userBase;
        this.tSet = userSet;
    }

    public String className() {
        return "ZB.ModUserInfoRsp";
    }

    /**
     * Returns null instead of throwing if the superclass refuses the clone.
     */
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return obj;
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.sMsg, "sMsg");
        jceDisplayer.display(this.tBase, "tBase");
        jceDisplayer.display(this.tSet, "tSet");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact same class, so subclasses never compare equal.
        if (obj == null || ModUserInfoRsp.class != obj.getClass()) {
            return false;
        }
        ModUserInfoRsp modUserInfoRsp = (ModUserInfoRsp) obj;
        return JceUtil.equals(this.sMsg, modUserInfoRsp.sMsg) && JceUtil.equals(this.tBase, modUserInfoRsp.tBase) && JceUtil.equals(this.tSet, modUserInfoRsp.tSet);
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ModUserInfoRsp";
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.tBase), JceUtil.hashCode(this.tSet)});
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        // Reads tags in the same ascending order that writeTo uses. Every tag is optional, so a
        // reply carrying only some fields still decodes.
        this.sMsg = jceInputStream.readString(0, false);
        if (cache_tBase == null) {
            cache_tBase = new UserBase();
        }
        this.tBase = (UserBase) jceInputStream.read(cache_tBase, 1, false);
        if (cache_tSet == null) {
            cache_tSet = new UserSet();
        }
        this.tSet = (UserSet) jceInputStream.read(cache_tSet, 2, false);
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        String msg = this.sMsg;
        // A null message or struct is left out of the output, and its tag is omitted rather than
        // written empty.
        if (msg != null) {
            jceOutputStream.write(msg, 0);
        }
        UserBase userBase = this.tBase;
        if (userBase != null) {
            jceOutputStream.write(userBase, 1);
        }
        UserSet userSet = this.tSet;
        if (userSet != null) {
            jceOutputStream.write(userSet, 2);
        }
    }
}
