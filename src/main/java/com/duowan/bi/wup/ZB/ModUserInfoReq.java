/*
 * Carries a request to change a user's information as a JCE struct, with five fields bound to tags
 * 0 to 4: a user id, a base-info struct, an integer mode, a location and an SMS code string.
 * writeTo encodes the fields by tag and readFrom decodes them by the same tags, so the two methods
 * must keep the same numbers. equals, hashCode and display all walk the same five fields in tag
 * order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ModUserInfoReq extends JceStruct implements Cloneable {
    static int cache_eMod;
    /**
     * Static templates shared by every instance. readFrom creates each one on its first call and
     * reuses it on every later call. Each is passed to the stream to say what struct type to
     * decode at that tag.
     */
    static UserBase cache_tBase;
    static UserId cache_tId;
    static Location cache_tLoc;
    public UserId tId = null;
    public UserBase tBase = null;
    /**
     * Unlike the object fields, eMod is written on every writeTo, even when it is 0.
     */
    public int eMod = 0;
    public Location tLoc = null;
    public String sSMSCode = "";

    public ModUserInfoReq() {
    }

    public ModUserInfoReq(UserId userId, UserBase userBase, int mod, Location location, String smsCode) {
        this.tId = userId;
        this.tBase = userBase;
        this.eMod = mod;
        this.tLoc = location;
        this.sSMSCode = smsCode;
    }

    public String className() {
        return "ZB.ModUserInfoReq";
    }

    /**
     * The CloneNotSupportedException is swallowed, so if the superclass refuses to clone, the
     * result is null rather than an exception.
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
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.tBase, "tBase");
        jceDisplayer.display(this.eMod, "eMod");
        jceDisplayer.display(this.tLoc, "tLoc");
        jceDisplayer.display(this.sSMSCode, "sSMSCode");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class comparison, so an instance of a subclass never equals a ModUserInfoReq.
        if (obj == null || ModUserInfoReq.class != obj.getClass()) {
            return false;
        }
        ModUserInfoReq modUserInfoReq = (ModUserInfoReq) obj;
        return JceUtil.equals(this.tId, modUserInfoReq.tId) && JceUtil.equals(this.tBase, modUserInfoReq.tBase) && JceUtil.equals(this.eMod, modUserInfoReq.eMod) && JceUtil.equals(this.tLoc, modUserInfoReq.tLoc) && JceUtil.equals(this.sSMSCode, modUserInfoReq.sSMSCode);
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ModUserInfoReq";
    }

    public int hashCode() {
        // Folds one JceUtil hash per field with Arrays.hashCode over the same five fields that
        // equals compares, so equal requests give equal hashes.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.tBase), JceUtil.hashCode(this.eMod), JceUtil.hashCode(this.tLoc), JceUtil.hashCode(this.sSMSCode)});
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // The false flag marks the tag optional, so a message without tag 0 does not make the read
        // fail.
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        if (cache_tBase == null) {
            cache_tBase = new UserBase();
        }
        this.tBase = (UserBase) jceInputStream.read(cache_tBase, 1, false);
        // The current eMod is passed as the fallback the stream returns when tag 2 is absent; on a
        // new instance that is 0.
        this.eMod = jceInputStream.read(this.eMod, 2, false);
        if (cache_tLoc == null) {
            cache_tLoc = new Location();
        }
        this.tLoc = (Location) jceInputStream.read(cache_tLoc, 3, false);
        this.sSMSCode = jceInputStream.readString(4, false);
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        UserId userId = this.tId;
        // Null object fields are skipped and their tag is left out of the output. readFrom treats
        // every tag as optional, so such a message still decodes.
        if (userId != null) {
            jceOutputStream.write(userId, 0);
        }
        UserBase userBase = this.tBase;
        if (userBase != null) {
            jceOutputStream.write(userBase, 1);
        }
        jceOutputStream.write(this.eMod, 2);
        Location location = this.tLoc;
        if (location != null) {
            jceOutputStream.write(location, 3);
        }
        String smsCode = this.sSMSCode;
        if (smsCode != null) {
            jceOutputStream.write(smsCode, 4);
        }
    }
}
