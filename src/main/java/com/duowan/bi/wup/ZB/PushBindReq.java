/*
 * Encodes a push-binding request holding a user id struct, a channel id string, a separate user id
 * string and an int type under tags 0 to 3. writeTo emits them in ascending tag order, skipping
 * any null object field, and readFrom reads the same tags back. The two must stay in step with the
 * peer's field numbering. The UserId template used for decoding is static, shared by all instances
 * and created on the first readFrom.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PushBindReq extends JceStruct implements Cloneable {
    /**
     * Shared UserId template, built lazily in readFrom.
     */
    static UserId cache_tId;
    public UserId tId = null;
    public String sChannelId = "";
    public String sUserId = "";
    public int iType = 0;

    public PushBindReq() {
    }

    public PushBindReq(UserId tId, String sChannelId, String sUserId, int iType) {
        this.tId = tId;
        this.sChannelId = sChannelId;
        this.sUserId = sUserId;
        this.iType = iType;
    }

    public String className() {
        return "ZB.PushBindReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.PushBindReq";
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.sChannelId, "sChannelId");
        jceDisplayer.display(this.sUserId, "sUserId");
        jceDisplayer.display(this.iType, "iType");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Strict class check: equality needs the exact PushBindReq type, and then all four fields
        // must be equal.
        if (obj == null || PushBindReq.class != obj.getClass()) {
            return false;
        }
        PushBindReq pushBindReq = (PushBindReq) obj;
        return JceUtil.equals(this.tId, pushBindReq.tId) && JceUtil.equals(this.sChannelId, pushBindReq.sChannelId) && JceUtil.equals(this.sUserId, pushBindReq.sUserId) && JceUtil.equals(this.iType, pushBindReq.iType);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.sChannelId), JceUtil.hashCode(this.sUserId), JceUtil.hashCode(this.iType)});
    }

    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // Tag 0 decodes into a UserId struct; the template supplies only its type.
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        this.sChannelId = jceInputStream.readString(1, false);
        this.sUserId = jceInputStream.readString(2, false);
        // The current iType is the fallback value when tag 3 is absent.
        this.iType = jceInputStream.read(this.iType, 3, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        UserId userId = this.tId;
        if (userId != null) {
            jceOutputStream.write(userId, 0);
        }
        String channelId = this.sChannelId;
        if (channelId != null) {
            jceOutputStream.write(channelId, 1);
        }
        // sUserId is a plain string under tag 2, separate from the UserId struct in tag 0; a null
        // one is omitted.
        String pushUserId = this.sUserId;
        if (pushUserId != null) {
            jceOutputStream.write(pushUserId, 2);
        }
        jceOutputStream.write(this.iType, 3);
    }
}
