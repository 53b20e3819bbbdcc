/*
 * Bundles a content type number, a picture URL string and an optional VideoBase, and serializes
 * them under JCE tags 0, 1 and 2. readFrom and writeTo walk the fields in the same tag order.
 * equals, hashCode and display use all three fields, so a field added to one of them must be added
 * to the others.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ContentItem extends JceStruct implements Cloneable {
    public int iContentType = 0;
    public String sPicUrl = "";
    public VideoBase tVideo = null;

    public ContentItem() {
    }

    public Object clone() {
        JceStruct jceStruct;
        try {
            jceStruct = (JceStruct) super.clone();
        } catch (CloneNotSupportedException e) {
            jceStruct = null;
        }
        return jceStruct;
    }

    public void display(StringBuilder stringBuilder, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, i);
        jceDisplayer.display(this.iContentType, "iContentType");
        jceDisplayer.display(this.sPicUrl, "sPicUrl");
        jceDisplayer.display(this.tVideo, "tVideo");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires exactly the same class, so a subclass instance never compares equal. Null or
        // any other type gives false.
        if (obj != null && ContentItem.class == obj.getClass()) {
            ContentItem contentItem = (ContentItem) obj;
            return JceUtil.equals(this.iContentType, contentItem.iContentType) && JceUtil.equals(this.sPicUrl, contentItem.sPicUrl) && JceUtil.equals(this.tVideo, contentItem.tVideo);
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Folds the three field hashes with Arrays.hashCode, which starts from 1 and takes 31
        // times the running value plus the next hash. With field hashes a, b and c the result is
        // 29791 + 961a + 31b + c, wrapping on int overflow.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iContentType), JceUtil.hashCode(this.sPicUrl), JceUtil.hashCode(this.tVideo)});
    }

    /**
     * Static template for the tag 2 read. It is created once, on the first readFrom call, and
     * shared by all instances.
     */
    static VideoBase cache_tVideo;

    public void readFrom(JceInputStream jceInputStream) {
        this.iContentType = jceInputStream.read(this.iContentType, 0, false);
        this.sPicUrl = jceInputStream.readString(1, false);
        if (cache_tVideo == null) {
            cache_tVideo = new VideoBase();
        }
        this.tVideo = (VideoBase) jceInputStream.read(cache_tVideo, 2, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.iContentType, 0);
        // A null string or a null video is skipped, so its tag is absent from the output.
        // iContentType is always written.
        if (this.sPicUrl != null) {
            jceOutputStream.write(this.sPicUrl, 1);
        }
        if (this.tVideo != null) {
            jceOutputStream.write((JceStruct) this.tVideo, 2);
        }
    }

    public ContentItem(int iContentType, String sPicUrl, VideoBase tVideo) {
        this.iContentType = iContentType;
        this.sPicUrl = sPicUrl;
        this.tVideo = tVideo;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ContentItem";
    }

    public String className() {
        return "ZB.ContentItem";
    }
}
