/*
 * Holds one advertisement record as a JCE struct with eight fields under tags 0 to 7, and converts
 * it to and from the tagged binary stream. writeTo and readFrom must give each field the same tag.
 * readFrom treats every tag as optional. display writes each field with its name into a builder.
 * equals and hashCode cover the same eight fields in the same order, so they stay consistent.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class Advertisement extends JceStruct implements Cloneable
{
  /**
   * Template list that readFrom passes to the stream so it knows the element type for tag 3. It is
   * built once, on the first read, holding one empty string, and all instances share it.
   */
  static ArrayList<String> cache_vPicUrl;
  public long lAdId = 0L;
  public String sExternId = "";
  public int iType = 0;
  public ArrayList<String> vPicUrl = null;
  public String sUrl = "";
  public int iUrlOperType = 0;
  public String sPkgName = "";
  public String sAppName = "";

  public Advertisement()
  {
  }

  public Advertisement(long lAdId, String sExternId, int iType, ArrayList<String> vPicUrl, String sUrl, int iUrlOperType, String sPkgName, String sAppName)
  {
    this.lAdId = lAdId;
    this.sExternId = sExternId;
    this.iType = iType;
    this.vPicUrl = vPicUrl;
    this.sUrl = sUrl;
    this.iUrlOperType = iUrlOperType;
    this.sPkgName = sPkgName;
    this.sAppName = sAppName;
  }

  /**
   * Object.clone makes a shallow copy, so the clone shares the same vPicUrl list. A change to the
   * list through one object shows through the other. If the superclass refused cloning, the catch
   * would leave the result null.
   */
  public Object clone()
  {
    Object result = null;
    try
    {
      Object cloned = super.clone();
      result = cloned;
    }
    catch (CloneNotSupportedException e)
    {
    }
    return result;
  }

  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.lAdId, "lAdId");
    displayer.display(this.sExternId, "sExternId");
    displayer.display(this.iType, "iType");
    displayer.display(this.vPicUrl, "vPicUrl");
    displayer.display(this.sUrl, "sUrl");
    displayer.display(this.iUrlOperType, "iUrlOperType");
    displayer.display(this.sPkgName, "sPkgName");
    displayer.display(this.sAppName, "sAppName");
  }

  public boolean equals(Object other)
  {
    if (this == other)
      return true;
    // The class must match exactly, so an instance of a subclass is never equal to an
    // Advertisement.
    if (other == null || Advertisement.class != other.getClass())
      return false;
    Advertisement that = (Advertisement)other;
    return JceUtil.equals(this.lAdId, that.lAdId) && JceUtil.equals(this.sExternId, that.sExternId) && JceUtil.equals(this.iType, that.iType) && JceUtil.equals(this.vPicUrl, that.vPicUrl) && JceUtil.equals(this.sUrl, that.sUrl) && JceUtil.equals(this.iUrlOperType, that.iUrlOperType) && JceUtil.equals(this.sPkgName, that.sPkgName) && JceUtil.equals(this.sAppName, that.sAppName);
  }

  public String className()
  {
    return "ZB.Advertisement";
  }

  public String fullClassName()
  {
    return "com.duowan.bi.wup.ZB.Advertisement";
  }

  /**
   * Arrays.hashCode folds the entries as 31*result+h, starting from 1. For two entries a and b
   * this gives 31*(31+a)+b, and all eight entries here fold the same way in equals order.
   */
  public int hashCode()
  {
    int[] hashes = new int[8];
    hashes[0] = JceUtil.hashCode(this.lAdId);
    hashes[1] = JceUtil.hashCode(this.sExternId);
    hashes[2] = JceUtil.hashCode(this.iType);
    hashes[3] = JceUtil.hashCode(this.vPicUrl);
    hashes[4] = JceUtil.hashCode(this.sUrl);
    hashes[5] = JceUtil.hashCode(this.iUrlOperType);
    hashes[6] = JceUtil.hashCode(this.sPkgName);
    hashes[7] = JceUtil.hashCode(this.sAppName);
    return Arrays.hashCode(hashes);
  }

  public void readFrom(JceInputStream stream)
  {
    // Each numeric read passes the field's current value as the fallback, so a missing tag leaves
    // that field unchanged.
    this.lAdId = stream.read(this.lAdId, 0, false);
    this.sExternId = stream.readString(1, false);
    this.iType = stream.read(this.iType, 2, false);
    if (cache_vPicUrl == null)
    {
      cache_vPicUrl = new ArrayList<String>();
      cache_vPicUrl.add("");
    }
    // The stream builds a list shaped like the one-element template, and the raw ArrayList cast is
    // unchecked.
    this.vPicUrl = ((ArrayList)stream.read(cache_vPicUrl, 3, false));
    this.sUrl = stream.readString(4, false);
    this.iUrlOperType = stream.read(this.iUrlOperType, 5, false);
    this.sPkgName = stream.readString(6, false);
    this.sAppName = stream.readString(7, false);
  }

  public void writeTo(JceOutputStream stream)
  {
    // Primitive fields are always written. Strings and the list are skipped when null, so their
    // tags are left out of the output.
    stream.write(this.lAdId, 0);
    if (this.sExternId != null)
      stream.write(this.sExternId, 1);
    stream.write(this.iType, 2);
    if (this.vPicUrl != null)
      stream.write(this.vPicUrl, 3);
    if (this.sUrl != null)
      stream.write(this.sUrl, 4);
    stream.write(this.iUrlOperType, 5);
    if (this.sPkgName != null)
      stream.write(this.sPkgName, 6);
    if (this.sAppName != null)
      stream.write(this.sAppName, 7);
  }
}
