/*
 * Wraps a single message string at tag 0 as a JCE struct, with matching encode, decode, equality,
 * hash and display.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ModVipInfoRsp extends JceStruct implements Cloneable {
    public String sMsg = "";

    public ModVipInfoRsp() {
    }

    public ModVipInfoRsp(String msg) {
        this.sMsg = msg;
    }

    public String className() {
        return "ZB.ModVipInfoRsp";
    }

    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return obj;
    }

    public void display(StringBuilder sb, int i) {
        new JceDisplayer(sb, i).display(this.sMsg, "sMsg");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class match, so a subclass instance never equals this one.
        if (obj == null || ModVipInfoRsp.class != obj.getClass()) {
            return false;
        }
        return JceUtil.equals(this.sMsg, ((ModVipInfoRsp) obj).sMsg);
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ModVipInfoRsp";
    }

    public int hashCode() {
        // Arrays.hashCode over one element gives 31 plus that element, so a JceUtil hash of 5 for
        // sMsg yields 36.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg)});
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.sMsg = jceInputStream.readString(0, false);
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        String msg = this.sMsg;
        // When sMsg is null, nothing at all is written for this struct.
        if (msg != null) {
            jceOutputStream.write(msg, 0);
        }
    }
}
