/*
 * Describes one recommendation entry as eight tagged fields, 0 to 7: an id, a type, a title, an
 * action string, a list of picture strings, an opaque extra byte array, a content type and a
 * recommendation type. writeTo writes them in tag order, skipping null strings, a null picture
 * list and a null byte array, and always writing the three ints. readFrom reads the same tags
 * back. It decodes the string list and the byte array with static templates that are built on
 * first use and shared by all instances.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class RecomItem extends JceStruct implements Cloneable {
    /**
     * One empty string as the element template, so tag 4 decodes as a list of strings.
     */
    static ArrayList<String> cache_vPic;
    /**
     * One-byte template that tells the reader tag 5 is a byte array.
     */
    static byte[] cache_vExt = null;
    public String sItemId = "";
    public int iType = 0;
    public String sTitle = "";
    public String sActionUrl = "";
    public ArrayList<String> vPic = null;
    public byte[] vExt = null;
    public int iContentType = 0;
    public int iRecomType = 0;

    public RecomItem() {
    }

    public RecomItem(String sItemId, int iType, String sTitle, String sActionUrl, ArrayList<String> vPic, byte[] vExt, int iContentType, int iRecomType) {
        this.sItemId = sItemId;
        this.iType = iType;
        this.sTitle = sTitle;
        this.sActionUrl = sActionUrl;
        this.vPic = vPic;
        this.vExt = vExt;
        this.iContentType = iContentType;
        this.iRecomType = iRecomType;
    }

    public String className() {
        return "ZB.RecomItem";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.RecomItem";
    }

    /**
     * Shallow copy: vPic and vExt are shared with the original, so changing a byte in vExt through
     * either object affects both.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.sItemId, "sItemId");
        jceDisplayer.display(this.iType, "iType");
        jceDisplayer.display(this.sTitle, "sTitle");
        jceDisplayer.display(this.sActionUrl, "sActionUrl");
        jceDisplayer.display(this.vPic, "vPic");
        jceDisplayer.display(this.vExt, "vExt");
        jceDisplayer.display(this.iContentType, "iContentType");
        jceDisplayer.display(this.iRecomType, "iRecomType");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || RecomItem.class != obj.getClass()) {
            return false;
        }
        RecomItem recomItem = (RecomItem) obj;
        return JceUtil.equals(this.sItemId, recomItem.sItemId) && JceUtil.equals(this.iType, recomItem.iType) && JceUtil.equals(this.sTitle, recomItem.sTitle) && JceUtil.equals(this.sActionUrl, recomItem.sActionUrl) && JceUtil.equals(this.vPic, recomItem.vPic) && JceUtil.equals(this.vExt, recomItem.vExt) && JceUtil.equals(this.iContentType, recomItem.iContentType) && JceUtil.equals(this.iRecomType, recomItem.iRecomType);
    }

    public int hashCode() {
        // Uses the same eight fields as equals, so equal items produce equal hash codes.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sItemId), JceUtil.hashCode(this.iType), JceUtil.hashCode(this.sTitle), JceUtil.hashCode(this.sActionUrl), JceUtil.hashCode(this.vPic), JceUtil.hashCode(this.vExt), JceUtil.hashCode(this.iContentType), JceUtil.hashCode(this.iRecomType)});
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.sItemId = jceInputStream.readString(0, false);
        this.iType = jceInputStream.read(this.iType, 1, false);
        this.sTitle = jceInputStream.readString(2, false);
        this.sActionUrl = jceInputStream.readString(3, false);
        // The templates are built once; every later read on any instance reuses them.
        if (cache_vPic == null) {
            cache_vPic = new ArrayList<>();
            cache_vPic.add("");
        }
        this.vPic = (ArrayList) jceInputStream.read(cache_vPic, 4, false);
        if (cache_vExt == null) {
            cache_vExt = new byte[]{0};
        }
        // Tag 5 yields a byte array; the template fixes only its type.
        this.vExt = jceInputStream.read(cache_vExt, 5, false);
        this.iContentType = jceInputStream.read(this.iContentType, 6, false);
        this.iRecomType = jceInputStream.read(this.iRecomType, 7, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        String itemId = this.sItemId;
        if (itemId != null) {
            jceOutputStream.write(itemId, 0);
        }
        jceOutputStream.write(this.iType, 1);
        String title = this.sTitle;
        if (title != null) {
            jceOutputStream.write(title, 2);
        }
        String actionUrl = this.sActionUrl;
        if (actionUrl != null) {
            jceOutputStream.write(actionUrl, 3);
        }
        ArrayList<String> pics = this.vPic;
        if (pics != null) {
            jceOutputStream.write(pics, 4);
        }
        // A null byte array is not written, so the reader sees tag 5 as absent.
        byte[] ext = this.vExt;
        if (ext != null) {
            jceOutputStream.write(ext, 5);
        }
        // The two trailing int fields, tags 6 and 7, are written even when they are 0.
        jceOutputStream.write(this.iContentType, 6);
        jceOutputStream.write(this.iRecomType, 7);
    }
}
