/*
 * Holds one splash-screen ad record as a JCE struct with twelve tagged fields, and moves it to and
 * from the JCE wire format. writeTo emits the fields under tags 0 to 11, and readFrom pulls them
 * back by the same tags, so the two methods must stay in step with each other and with the peer's
 * schema. equals, hashCode and display walk the same twelve fields in the same order, so a field
 * added to one should be added to all.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 启动页广告
 */
public class SplashRsp extends JceStruct
        implements Cloneable
{

    public String sPicUrl;

    public String sLink;

    public int iBeginTime;

    public int iEndTime;

    public String sMd5;

    public int iShowTime;

    public long lAdId;

    public String sExternAdId;

    public int iType;

    public int iUrlOperType;

    public String sPkgName;

    public String sAppName;

    /**
     * Starts strings at empty and numbers at zero, so a fresh instance writes every string tag
     * rather than skipping it as null.
     */
    public SplashRsp()
    {
        sPicUrl = "";
        sLink = "";
        iBeginTime = 0;
        iEndTime = 0;
        sMd5 = "";
        iShowTime = 0;
        lAdId = 0L;
        sExternAdId = "";
        iType = 0;
        iUrlOperType = 0;
        sPkgName = "";
        sAppName = "";
    }

    /**
     * Returns the result of super.clone; if that throws CloneNotSupportedException, the exception
     * is swallowed and null is returned instead.
     */
    public Object clone()
    {
        Object obj = null;
        try
        {
            obj = super.clone();
        }
        catch(CloneNotSupportedException cloneexception) { }
        return obj;
    }

    /**
     * Appends each field with its label to the builder at indent level i, in tag order 0 to 11.
     */
    public void display(StringBuilder stringbuilder, int i)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
        jcedisplayer.display(sPicUrl, "sPicUrl");
        jcedisplayer.display(sLink, "sLink");
        jcedisplayer.display(iBeginTime, "iBeginTime");
        jcedisplayer.display(iEndTime, "iEndTime");
        jcedisplayer.display(sMd5, "sMd5");
        jcedisplayer.display(iShowTime, "iShowTime");
        jcedisplayer.display(lAdId, "lAdId");
        jcedisplayer.display(sExternAdId, "sExternAdId");
        jcedisplayer.display(iType, "iType");
        jcedisplayer.display(iUrlOperType, "iUrlOperType");
        jcedisplayer.display(sPkgName, "sPkgName");
        jcedisplayer.display(sAppName, "sAppName");
    }

    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        // Requires an exact class match, so a subclass instance never equals a SplashRsp even with
        // identical fields.
        if(SplashRsp.class != obj.getClass())
            return false;
        SplashRsp splashrsp = (SplashRsp)obj;
        return JceUtil.equals(sPicUrl, splashrsp.sPicUrl) && JceUtil.equals(sLink, splashrsp.sLink) && JceUtil.equals(iBeginTime, splashrsp.iBeginTime) && JceUtil.equals(iEndTime, splashrsp.iEndTime) && JceUtil.equals(sMd5, splashrsp.sMd5) && JceUtil.equals(iShowTime, splashrsp.iShowTime) && JceUtil.equals(lAdId, splashrsp.lAdId) && JceUtil.equals(sExternAdId, splashrsp.sExternAdId) && JceUtil.equals(iType, splashrsp.iType) && JceUtil.equals(iUrlOperType, splashrsp.iUrlOperType) && JceUtil.equals(sPkgName, splashrsp.sPkgName) && JceUtil.equals(sAppName, splashrsp.sAppName);
    }

    public int hashCode()
    {
        // Folds the twelve per-field hashes with Arrays.hashCode, starting from 1 and computing
        // 31*h+x for each. It covers the same fields as equals, so equal objects hash alike.
        return Arrays.hashCode(new int[] {
            JceUtil.hashCode(sPicUrl), JceUtil.hashCode(sLink), JceUtil.hashCode(iBeginTime), JceUtil.hashCode(iEndTime), JceUtil.hashCode(sMd5), JceUtil.hashCode(iShowTime), JceUtil.hashCode(lAdId), JceUtil.hashCode(sExternAdId), JceUtil.hashCode(iType), JceUtil.hashCode(iUrlOperType), 
            JceUtil.hashCode(sPkgName), JceUtil.hashCode(sAppName)
        });
    }

    /**
     * Every field is optional: each read passes its tag and false for required. Numeric reads also
     * pass the current value, which JCE returns when that tag is absent from the stream.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        sPicUrl = jceinputstream.readString(0, false);
        sLink = jceinputstream.readString(1, false);
        iBeginTime = jceinputstream.read(iBeginTime, 2, false);
        iEndTime = jceinputstream.read(iEndTime, 3, false);
        sMd5 = jceinputstream.readString(4, false);
        iShowTime = jceinputstream.read(iShowTime, 5, false);
        lAdId = jceinputstream.read(lAdId, 6, false);
        sExternAdId = jceinputstream.readString(7, false);
        iType = jceinputstream.read(iType, 8, false);
        iUrlOperType = jceinputstream.read(iUrlOperType, 9, false);
        sPkgName = jceinputstream.readString(10, false);
        sAppName = jceinputstream.readString(11, false);
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        // Null strings are left out of the stream entirely, while numeric fields are always
        // written.
        if(sPicUrl != null)
            jceoutputstream.write(sPicUrl, 0);
        if(sLink != null)
            jceoutputstream.write(sLink, 1);
        jceoutputstream.write(iBeginTime, 2);
        jceoutputstream.write(iEndTime, 3);
        if(sMd5 != null)
            jceoutputstream.write(sMd5, 4);
        jceoutputstream.write(iShowTime, 5);
        jceoutputstream.write(lAdId, 6);
        if(sExternAdId != null)
            jceoutputstream.write(sExternAdId, 7);
        jceoutputstream.write(iType, 8);
        jceoutputstream.write(iUrlOperType, 9);
        if(sPkgName != null)
            jceoutputstream.write(sPkgName, 10);
        if(sAppName != null)
            jceoutputstream.write(sAppName, 11);
    }

    /**
     * Resets every field to its default and then overwrites each one with the matching argument,
     * so arguments are stored as given, null included; writeTo later skips a null string here.
     */
    public SplashRsp(String picUrl, String link, int beginTime, int endTime, String md5, int showTime, 
            long adId, String externAdId, int type, int urlOperType, String pkgName, String appName)
    {
        sPicUrl = "";
        sLink = "";
        iBeginTime = 0;
        iEndTime = 0;
        sMd5 = "";
        iShowTime = 0;
        lAdId = 0L;
        sExternAdId = "";
        iType = 0;
        iUrlOperType = 0;
        sPkgName = "";
        sAppName = "";
        sPicUrl = picUrl;
        sLink = link;
        iBeginTime = beginTime;
        iEndTime = endTime;
        sMd5 = md5;
        iShowTime = showTime;
        lAdId = adId;
        sExternAdId = externAdId;
        iType = type;
        iUrlOperType = urlOperType;
        sPkgName = pkgName;
        sAppName = appName;
    }

    /**
     * Gives the short JCE name in module.struct form; fullClassName returns the Java
     * package-qualified name.
     */
    public String className()
    {
        return "ZB.SplashRsp";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.SplashRsp";
    }
}
