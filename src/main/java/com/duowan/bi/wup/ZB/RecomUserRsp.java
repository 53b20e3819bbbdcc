/*
 * Holds a list of user profiles, a list of sort entries, a name and the caller's own sort entry,
 * as JCE tags 0 to 3. readFrom decodes both lists and the nested struct through static prototypes
 * that are created lazily and shared by all instances. writeTo emits each field only when it is
 * non-null, so a null field is absent from the encoding rather than written empty.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class RecomUserRsp extends JceStruct implements Cloneable {
    /**
     * The list prototypes are seeded with one sample element in readFrom, which is how the stream
     * learns what element type to decode.
     */
    static ArrayList<UserProfile> cache_vUser = null;
    static ArrayList<UserSort> cache_vUserSort = null;
    static UserSort cache_tSelf = null;
    public ArrayList<UserProfile> vUser = null;
    public ArrayList<UserSort> vUserSort = null;
    public String sName = "";
    public UserSort tSelf = null;

    public RecomUserRsp() {
    }

    public RecomUserRsp(ArrayList<UserProfile> vUser, ArrayList<UserSort> vUserSort, String sName, UserSort tSelf) {
        this.vUser = vUser;
        this.vUserSort = vUserSort;
        this.sName = sName;
        this.tSelf = tSelf;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || RecomUserRsp.class != obj.getClass()) {
            return false;
        }
        RecomUserRsp recomUserRsp = (RecomUserRsp) obj;
        // Fields are compared one by one in declaration order. The exact class check above means a
        // subclass instance is never equal to this one.
        return JceUtil.equals(this.vUser, recomUserRsp.vUser) && JceUtil.equals(this.vUserSort, recomUserRsp.vUserSort) && JceUtil.equals(this.sName, recomUserRsp.sName) && JceUtil.equals(this.tSelf, recomUserRsp.tSelf);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.vUser), JceUtil.hashCode(this.vUserSort), JceUtil.hashCode(this.sName), JceUtil.hashCode(this.tSelf)});
    }

    public Object clone() {
        try {
            // Shallow copy: both lists and tSelf stay shared with the original, so changing a list
            // through the copy changes the original too.
            return (RecomUserRsp) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.vUser, "vUser");
        jceDisplayer.display(this.vUserSort, "vUserSort");
        jceDisplayer.display(this.sName, "sName");
        jceDisplayer.display(this.tSelf, "tSelf");
    }

    public void readFrom(JceInputStream jceInputStream) {
        if (cache_vUser == null) {
            cache_vUser = new ArrayList<>();
            cache_vUser.add(new UserProfile());
        }
        this.vUser = (ArrayList) jceInputStream.read(cache_vUser, 0, false);
        if (cache_vUserSort == null) {
            cache_vUserSort = new ArrayList<>();
            cache_vUserSort.add(new UserSort());
        }
        this.vUserSort = (ArrayList) jceInputStream.read(cache_vUserSort, 1, false);
        this.sName = jceInputStream.readString(2, false);
        if (cache_tSelf == null) {
            cache_tSelf = new UserSort();
        }
        this.tSelf = (UserSort) jceInputStream.read(cache_tSelf, 3, false);
    }

    /**
     * Tags must stay 0 to 3 in step with readFrom. Changing one side alone makes decoded fields
     * land in the wrong member or be skipped.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.vUser != null) {
            jceOutputStream.write(this.vUser, 0);
        }
        if (this.vUserSort != null) {
            jceOutputStream.write(this.vUserSort, 1);
        }
        if (this.sName != null) {
            jceOutputStream.write(this.sName, 2);
        }
        if (this.tSelf != null) {
            jceOutputStream.write(this.tSelf, 3);
        }
    }

    public String className() {
        return "ZB.RecomUserRsp";
    }

    public String fullClassName() {
        return RecomUserRsp.class.getCanonicalName();
    }
}
