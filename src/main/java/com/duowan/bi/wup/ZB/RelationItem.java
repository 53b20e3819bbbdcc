/*
 * Holds one user profile paired with an integer relation code, and converts it to and from the JCE
 * tagged binary format. readFrom and writeTo use the same tags, 0 for the profile and 1 for the
 * relation, so the stream can match each value back to its field. equals and hashCode cover
 * exactly these two fields. The static profile template is created on the first decode and then
 * shared by every instance.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RelationItem extends JceStruct implements Cloneable {

    public UserProfile tUserProfile = null;
    public int iRelation = 0;


    public RelationItem() {
    }


    /**
     * Returns null instead of throwing if the superclass clone raises CloneNotSupportedException.
     */
    public Object clone() {
        Object result = null;
        try {
            result = super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return result;
    }

    public String className() {
        return "ZB.RelationItem";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.RelationItem";
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display((JceStruct)this.tUserProfile, "tUserProfile");
        displayer.display(this.iRelation, "iRelation");
    }

    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(null == o) {
            return false;
        } else if(!RelationItem.class.equals(o.getClass())) {
            return false;
        } else {
            RelationItem other = (RelationItem)o;
            return JceUtil.equals(this.tUserProfile, other.tUserProfile) && JceUtil.equals(this.iRelation, other.iRelation);
        }
    }

    public int hashCode() {
        // Arrays.hashCode folds the two field hashes as 31*(31+h0)+h1, so objects that are equal
        // under equals always share a hash.
        int[] hashes = new int[]{JceUtil.hashCode(this.tUserProfile), JceUtil.hashCode(this.iRelation)};
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        if(cache_tUserProfile == null) {
            cache_tUserProfile = new UserProfile();
        }

        // Tag 0 is optional. The template only tells the stream which struct type to decode for
        // it.
        this.tUserProfile = (UserProfile)stream.read((JceStruct)cache_tUserProfile, 0, false);
        this.iRelation = stream.read(this.iRelation, 1, false);
    }

    public void writeTo(JceOutputStream stream) {
        // A null profile is left out entirely, so tag 0 is absent from the encoded bytes.
        if(null != this.tUserProfile) {
            stream.write((JceStruct)this.tUserProfile, 0);
        }

        stream.write(this.iRelation, 1);
    }


    public RelationItem(UserProfile tUserProfile, int iRelation) {
        this.tUserProfile = tUserProfile;
        this.iRelation = iRelation;
    }

    static UserProfile cache_tUserProfile;

}
