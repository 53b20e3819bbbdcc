/*
 * Carries the reply to a request that turns material tags into moment tags, as one message string
 * under JCE tag 0. writeTo and readFrom use the same tag, so a written reply can be read back;
 * equals and hashCode both look only at sMsg, so they agree.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * 素材标签转成动态标签的响应
 */
public class ModMaterialTag2MomentTagRsp extends JceStruct implements Cloneable {
    public String sMsg = "";

    public ModMaterialTag2MomentTagRsp() {
    }

    public ModMaterialTag2MomentTagRsp(String sMsg) {
        this.sMsg = sMsg;
    }

    /**
     * Makes a shallow copy through Object.clone; if that call throws CloneNotSupportedException,
     * the exception is dropped and null is returned.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return o;
    }

    public String className() {
        return "ZB.ModMaterialTag2MomentTagRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ModMaterialTag2MomentTagRsp";
    }

    public void display(StringBuilder sb, int l) {
        JceDisplayer _ds = new JceDisplayer(sb, l);

        _ds.display(this.sMsg, "sMsg");
    }

    public void readFrom(JceInputStream _is) {
        this.sMsg = _is.readString(0, false);
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o)
            return false;
        if (getClass() != o.getClass())
            return false;
        ModMaterialTag2MomentTagRsp that = (ModMaterialTag2MomentTagRsp) o;
        return (

                JceUtil.equals(this.sMsg, that.sMsg)

        );
    }


    public int hashCode() {
        int result = 1;

        // Since result starts at 1, this gives 31 plus the hash of sMsg.
        result = result * 31 + JceUtil.hashCode(this.sMsg);

        return result;

    }

    public void writeTo(JceOutputStream _os) {

        // A null sMsg is left out of the stream, so no tag 0 is written at all.
        if (null != this.sMsg) {
            _os.write(this.sMsg, 0);
        }

    }


}
