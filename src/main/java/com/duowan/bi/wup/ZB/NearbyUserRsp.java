/*
 * Holds a list of UserNearby entries at JCE tag 0 and a follow-on id at tag 1. readFrom decodes
 * them with a shared one-element list template, and writeTo writes them, skipping a null list.
 * equals and hashCode cover both fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class NearbyUserRsp extends JceStruct implements Cloneable {
    /**
     * Template list with one blank UserNearby whose only role is to tell the decoder the list's
     * element type. It is created on the first readFrom and reused by every instance.
     */
    static ArrayList<UserNearby> cache_vUser = null;
    public ArrayList<UserNearby> vUser = null;
    public long lNextBeginId = 0L;

    public NearbyUserRsp() {
    }

    public Object clone() {
        Object o = null;

        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            ;
        }

        return o;
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.vUser, "vUser");
        displayer.display(this.lNextBeginId, "lNextBeginId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && NearbyUserRsp.class == o.getClass()) {
            NearbyUserRsp rsp = (NearbyUserRsp) o;
            return JceUtil.equals(this.vUser, rsp.vUser) && JceUtil.equals(this.lNextBeginId, rsp.lNextBeginId);
        } else {
            return false;
        }
    }

    public int hashCode() {
        int[] hashes = new int[2];
        hashes[0] = JceUtil.hashCode(this.vUser);
        hashes[1] = JceUtil.hashCode(this.lNextBeginId);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        if (cache_vUser == null) {
            cache_vUser = new ArrayList();
            UserNearby nearby = new UserNearby();
            cache_vUser.add(nearby);
        }

        // Unlike the other responses here, this type has no message field and its list sits at tag
        // 0. Code that reads or writes it must not assume a layout with the message string at tag
        // 0.
        this.vUser = (ArrayList) stream.read(cache_vUser, 0, false);
        this.lNextBeginId = stream.read(this.lNextBeginId, 1, false);
    }

    public void writeTo(JceOutputStream stream) {
        if (null != this.vUser) {
            stream.write(this.vUser, 0);
        }

        // lNextBeginId is written even when 0, so tag 1 is always present in the output.
        stream.write(this.lNextBeginId, 1);
    }

    public NearbyUserRsp(ArrayList<UserNearby> vUser, long lNextBeginId) {
        this.vUser = vUser;
        this.lNextBeginId = lNextBeginId;
    }

    public String className() {
        return "ZB.NearbyUserRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.NearbyUserRsp";
    }
}
