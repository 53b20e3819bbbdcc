/*
 * Describes one music item as a JCE struct with tags 0 to 9 following field order: an int id,
 * name, singer, cover and file URLs, duration, size, type, an MD5 string and a long id. The no-arg
 * constructor sets every string to empty and every number to zero, so a fresh instance writes all
 * ten tags. writeTo skips only string fields that are null. readFrom reads each tag as optional,
 * so an int or long whose tag is missing keeps its current value. equals, hashCode and display
 * walk the same ten fields in the same order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class Music extends JceStruct implements Cloneable {
	public Music() {
		this.iId = 0;
		this.sName = "";
		this.sSinger = "";
		this.sPicUrl = "";
		this.sMusicUrl = "";
		this.iDuration = 0;
		this.iSize = 0;
		this.iType = 0;
		this.sMD5 = "";
		this.lNewId = 0L;
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

	public String className() {
		return "ZB.Music";
	}

	public void display(StringBuilder sb, int l) {
		JceDisplayer jcedisplayer = new JceDisplayer(sb, l);
		jcedisplayer.display(iId, "iId");
		jcedisplayer.display(sName, "sName");
		jcedisplayer.display(sSinger, "sSinger");
		jcedisplayer.display(sPicUrl, "sPicUrl");
		jcedisplayer.display(sMusicUrl, "sMusicUrl");
		jcedisplayer.display(iDuration, "iDuration");
		jcedisplayer.display(iSize, "iSize");
		jcedisplayer.display(iType, "iType");
		jcedisplayer.display(sMD5, "sMD5");
		jcedisplayer.display(lNewId, "lNewId");
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		// The exact class comparison means an instance of a Music subclass never equals a plain
		// Music.
		if (Music.class != o.getClass())
			return false;
		Music music = (Music) o;
		return JceUtil.equals(iId, music.iId)
				&& JceUtil.equals(sName, music.sName)
				&& JceUtil.equals(sSinger, music.sSinger)
				&& JceUtil.equals(sPicUrl, music.sPicUrl)
				&& JceUtil.equals(sMusicUrl, music.sMusicUrl)
                && JceUtil.equals(iDuration, music.iDuration)
				&& JceUtil.equals(iSize, music.iSize)
                && JceUtil.equals(iType, music.iType)
                && JceUtil.equals(sMD5, music.sMD5)
                && JceUtil.equals(lNewId, music.lNewId);
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.Music";
	}

	public int hashCode() {
		// Ten slots, one per field in tag order. Arrays.hashCode weights slot 0 by 31^9 and slot 9
		// by 1, wrapping on int overflow, so reordering these lines changes every hash value.
		int[] is = new int[10];
        is[0] = JceUtil.hashCode(this.iId);
        is[1] = JceUtil.hashCode(this.sName);
        is[2] = JceUtil.hashCode(this.sSinger);
        is[3] = JceUtil.hashCode(this.sPicUrl);
        is[4] = JceUtil.hashCode(this.sMusicUrl);
        is[5] = JceUtil.hashCode(this.iDuration);
        is[6] = JceUtil.hashCode(this.iSize);
        is[7] = JceUtil.hashCode(this.iType);
        is[8] = JceUtil.hashCode(this.sMD5);
        is[9] = JceUtil.hashCode(this.lNewId);
		return Arrays.hashCode(is);
	}

	public void readFrom(JceInputStream jceinputstream) {
        iId = jceinputstream.read(iId, 0, false);
        sName = jceinputstream.readString(1, false);
        sSinger = jceinputstream.readString(2, false);
        sPicUrl = jceinputstream.readString(3, false);
        sMusicUrl = jceinputstream.readString(4, false);
        iDuration = jceinputstream.read(iDuration, 5, false);
        iSize = jceinputstream.read(iSize, 6, false);
        iType = jceinputstream.read(iType, 7, false);
        // The MD5 string comes after the three ints at tags 5 to 7, so its tag is 8 even though it
        // is the fifth string.
        sMD5 = jceinputstream.readString(8, false);
        lNewId = jceinputstream.read(lNewId, 9, false);
	}

	/**
	 * Numbers are written unconditionally between the guarded strings, so the tags that do appear
	 * are still in ascending order from 0 to 9, whichever strings are null.
	 */
	public void writeTo(JceOutputStream jceoutputstream) {
		jceoutputstream.write(iId, 0);
        if (null != sName)
            jceoutputstream.write(sName, 1);
        if (null != sSinger)
            jceoutputstream.write(sSinger, 2);
        if (null != sPicUrl)
            jceoutputstream.write(sPicUrl, 3);
        if (null != sMusicUrl)
            jceoutputstream.write(sMusicUrl, 4);
		jceoutputstream.write(iDuration, 5);
        jceoutputstream.write(iSize, 6);
		jceoutputstream.write(iType, 7);
        if (null != sMD5)
            jceoutputstream.write(sMD5, 8);
        jceoutputstream.write(lNewId, 9);
	}

	/**
	 * Assigns the arguments as given, including null strings, which writeTo will then omit from
	 * the output.
	 */
	public Music(int iId, String sName, String sSinger, String sPicUrl, String sMusicUrl, int iDuration, int iSize, int iType, String sMD5, long lNewId) {
		this.iId = iId;
		this.sName = sName;
		this.sSinger = sSinger;
		this.sPicUrl = sPicUrl;
		this.sMusicUrl = sMusicUrl;
		this.iDuration = iDuration;
		this.iSize = iSize;
		this.iType = iType;
		this.sMD5 = sMD5;
		this.lNewId = lNewId;
	}

	// 音乐ID
	public int iId;
	// 音乐名称
	public String sName;
	// 音乐歌手
	public String sSinger;
    // 音乐封面网址
    public String sPicUrl;
	// 音乐文件网址
	public String sMusicUrl;
	// 音乐时长
	public int iDuration;
    // 音乐大小
    public int iSize;
	// 音乐类型
	public int iType;
    // 音乐MD5
    public String sMD5;
    // 新ID
    public long lNewId;
}
