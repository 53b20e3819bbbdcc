/*
 * Carries a request to post a moment as a tagged JCE struct, with nine fields under tags 0 to 8.
 * writeTo emits them in ascending tag order and readFrom reads the same tags back, so a peer must
 * use the same numbering. Null object fields are left out of the stream, while the five int fields
 * are always written. Decoding the nested user id and item list relies on static template objects
 * shared by every instance and built on the first readFrom call. equals, hashCode and display all
 * cover the same nine fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class PostMomentReq extends JceStruct implements Cloneable {
    /**
     * Template list holding one ContentItem, which tells the reader the element type for tag 2.
     * Type arguments are erased at runtime, so the element instance is what carries that
     * information.
     */
    static ArrayList<ContentItem> cache_vItem;
    public UserId tId = null;
    public String sContent = "";
    public ArrayList<ContentItem> vItem = null;
    public int iType = 0;
    public int iUploadSrc = 0;
    public int iNum = 0;
    public int iMomType = 0;
    public String sUrl = "";
    public int iFrom = 0;
    /**
     * Type template for tag 0, created once in readFrom and reused by later reads on any instance.
     */
    static UserId cache_tId;

    public PostMomentReq() {
    }

    public PostMomentReq(UserId tId, String sContent, ArrayList<ContentItem> vItem, int iType, int iUploadSrc, int iNum, int iMomType, String sUrl, int iFrom) {
        this.tId = tId;
        this.sContent = sContent;
        this.vItem = vItem;
        this.iType = iType;
        this.iUploadSrc = iUploadSrc;
        this.iNum = iNum;
        this.iMomType = iMomType;
        this.sUrl = sUrl;
        this.iFrom = iFrom;
    }

    public String className() {
        return "ZB.PostMomentReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.PostMomentReq";
    }

    /**
     * Shallow copy: the clone shares the same tId, vItem list and strings as the original, so
     * changing the list through one object shows in the other. The catch cannot be reached while
     * the class implements Cloneable.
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
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.sContent, "sContent");
        jceDisplayer.display(this.vItem, "vItem");
        jceDisplayer.display(this.iType, "iType");
        jceDisplayer.display(this.iUploadSrc, "iUploadSrc");
        jceDisplayer.display(this.iNum, "iNum");
        jceDisplayer.display(this.iMomType, "iMomType");
        jceDisplayer.display(this.sUrl, "sUrl");
        jceDisplayer.display(this.iFrom, "iFrom");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class match, so a subclass instance never equals a PostMomentReq, even with
        // identical fields.
        if (obj == null || PostMomentReq.class != obj.getClass()) {
            return false;
        }
        PostMomentReq postMomentReq = (PostMomentReq) obj;
        return JceUtil.equals(this.tId, postMomentReq.tId) && JceUtil.equals(this.sContent, postMomentReq.sContent) && JceUtil.equals(this.vItem, postMomentReq.vItem) && JceUtil.equals(this.iType, postMomentReq.iType) && JceUtil.equals(this.iUploadSrc, postMomentReq.iUploadSrc) && JceUtil.equals(this.iNum, postMomentReq.iNum) && JceUtil.equals(this.iMomType, postMomentReq.iMomType) && JceUtil.equals(this.sUrl, postMomentReq.sUrl) && JceUtil.equals(this.iFrom, postMomentReq.iFrom);
    }

    public int hashCode() {
        // Hashes the same nine fields that equals compares, so equal requests get equal hash
        // codes.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.sContent), JceUtil.hashCode(this.vItem), JceUtil.hashCode(this.iType), JceUtil.hashCode(this.iUploadSrc), JceUtil.hashCode(this.iNum), JceUtil.hashCode(this.iMomType), JceUtil.hashCode(this.sUrl), JceUtil.hashCode(this.iFrom)});
    }

    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        this.sContent = jceInputStream.readString(1, false);
        if (cache_vItem == null) {
            cache_vItem = new ArrayList<>();
            cache_vItem.add(new ContentItem());
        }
        this.vItem = (ArrayList) jceInputStream.read(cache_vItem, 2, false);
        // Each int read passes the field's current value as the fallback, so on a fresh object an
        // absent tag leaves 0.
        this.iType = jceInputStream.read(this.iType, 3, false);
        this.iUploadSrc = jceInputStream.read(this.iUploadSrc, 4, false);
        this.iNum = jceInputStream.read(this.iNum, 5, false);
        this.iMomType = jceInputStream.read(this.iMomType, 6, false);
        this.sUrl = jceInputStream.readString(7, false);
        this.iFrom = jceInputStream.read(this.iFrom, 8, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        UserId userId = this.tId;
        // A null tId is skipped rather than written, so tag 0 is simply absent for the reader; the
        // same holds for tags 1, 2 and 7 below.
        if (userId != null) {
            jceOutputStream.write(userId, 0);
        }
        String content = this.sContent;
        if (content != null) {
            jceOutputStream.write(content, 1);
        }
        ArrayList<ContentItem> items = this.vItem;
        if (items != null) {
            jceOutputStream.write(items, 2);
        }
        jceOutputStream.write(this.iType, 3);
        jceOutputStream.write(this.iUploadSrc, 4);
        jceOutputStream.write(this.iNum, 5);
        jceOutputStream.write(this.iMomType, 6);
        String url = this.sUrl;
        if (url != null) {
            jceOutputStream.write(url, 7);
        }
        jceOutputStream.write(this.iFrom, 8);
    }
}
