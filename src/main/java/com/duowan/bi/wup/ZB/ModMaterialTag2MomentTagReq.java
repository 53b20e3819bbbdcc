/*
 * Pairs one material tag string with a list of moment tag strings and moves them through JCE tags
 * 0 and 1. writeTo skips either field when null. readFrom reads the string, then the list,
 * decoding the list against a static one-element sample list built on first use. equals, hashCode
 * and display cover both fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class ModMaterialTag2MomentTagReq extends JceStruct implements Cloneable {
    public String sMaterialTag = "";
    public ArrayList<String> vMomTag = null;

    public ModMaterialTag2MomentTagReq() {
    }

    @Override
    public Object clone() {
        Object copy = null;

        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return copy;
    }

    @Override
    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.sMaterialTag, "sMaterialTag");
        displayer.display(this.vMomTag, "vMomTag");
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(null == o) {
            return false;
        } else if(ModMaterialTag2MomentTagReq.class != o.getClass()) {
            return false;
        } else {
            ModMaterialTag2MomentTagReq other = (ModMaterialTag2MomentTagReq)o;
            // The list is compared through JceUtil along with the tag string, and both must match
            // for the result to be true.
            return !JceUtil.equals(this.sMaterialTag, other.sMaterialTag)?false:(!JceUtil.equals(this.vMomTag, other.vMomTag)?false:true);
        }
    }

    @Override
    public int hashCode() {
        int[] hashes = new int[]{JceUtil.hashCode(this.sMaterialTag), JceUtil.hashCode(this.vMomTag)};
        // Arrays.hashCode combines the two hashes as 961 + 31*h0 + h1.
        return Arrays.hashCode(hashes);
    }

    /**
     * Shared by all instances, this list serves only as the template for decoding tag 1.
     */
    static ArrayList<String> cache_vMomTag;

    @Override
    public void readFrom(JceInputStream stream) {
        this.sMaterialTag = stream.readString(0, false);
        if(cache_vMomTag == null) {
            // Sample element tells the stream the list's element type
            cache_vMomTag = new ArrayList<>();
            cache_vMomTag.add("");
        }

        // The stream returns an untyped object, so the result is cast back to a list for vMomTag.
        this.vMomTag = (ArrayList)stream.read(cache_vMomTag, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        if(this.sMaterialTag != null) {
            stream.write(this.sMaterialTag, 0);
        }

        if(this.vMomTag != null) {
            // A null list leaves tag 1 out, while an empty list is still passed to the stream.
            stream.write(this.vMomTag, 1);
        }

    }

    public ModMaterialTag2MomentTagReq(String sMaterialTag, ArrayList<String> vMomTag) {
        this.sMaterialTag = sMaterialTag;
        this.vMomTag = vMomTag;
    }

    public String className() {
        return "ZB.ModMaterialTag2MomentTagReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ModMaterialTag2MomentTagReq";
    }
}
