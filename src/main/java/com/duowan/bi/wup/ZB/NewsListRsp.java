/*
 * Holds a list of News entries plus a long and an int, and converts them to and from the JCE
 * tagged binary form. readFrom and writeTo must use the same tag for each field: vNews is tag 0,
 * lNextBeginId is tag 1 and iGetTime is tag 2. equals and hashCode compare the same three fields,
 * and display prints them in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class NewsListRsp extends JceStruct implements Cloneable {
    // Template list whose element type tells the decoder how to read vNews
    static ArrayList<News> cache_vNews;
    public long lNextBeginId = 0;
    public int iGetTime = 0;
    public ArrayList<News> vNews = null;

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public void display(StringBuilder display, int level) {
        JceDisplayer jd = new JceDisplayer(display, level);
        jd.display(this.vNews, "vNews");
        jd.display(this.lNextBeginId, "lNextBeginId");
        jd.display(this.iGetTime, "iGetTime");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || NewsListRsp.class != o.getClass()) {
            return false;
        }
        NewsListRsp other = (NewsListRsp) o;
        if (JceUtil.equals(this.vNews, other.vNews) && JceUtil.equals(this.lNextBeginId, other.lNextBeginId) && JceUtil.equals(this.iGetTime, other.iGetTime)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.vNews), JceUtil.hashCode(this.lNextBeginId), JceUtil.hashCode(this.iGetTime)});
    }

    public void readFrom(JceInputStream _is) {
        // The template list is built on the first decode and then reused by every instance. Its
        // single News element is only a prototype that tells the decoder the element type; it is
        // never returned as data.
        if (cache_vNews == null) {
            cache_vNews = new ArrayList<>();
            cache_vNews.add(new News());
        }
        this.vNews = (ArrayList) _is.read(cache_vNews, 0, false);
        // Tags 1 and 2 are optional. When one is absent from the input, the current field value
        // passed in is kept, so a default-constructed object ends with 0.
        this.lNextBeginId = _is.read(this.lNextBeginId, 1, false);
        this.iGetTime = _is.read(this.iGetTime, 2, false);
    }

    public void writeTo(JceOutputStream _os) {
        // A null list is left out entirely, so the encoded form then carries only tags 1 and 2.
        if (this.vNews != null) {
            _os.write(this.vNews, 0);
        }
        _os.write(this.lNextBeginId, 1);
        _os.write(this.iGetTime, 2);
    }

    public NewsListRsp(ArrayList<News> vNews, long lNextBeginId, int iGetTime) {
        this.vNews = vNews;
        this.lNextBeginId = lNextBeginId;
        this.iGetTime = iGetTime;
    }

    public NewsListRsp() {
    }

    public String className() {
        return "ZB.NewsListRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.NewsListRsp";
    }
}
