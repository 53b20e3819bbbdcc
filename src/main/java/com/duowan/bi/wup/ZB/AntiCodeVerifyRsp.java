/*
 * Response struct holding a message string, an int and a second string under tags 0 to 2, read and
 * written through JCE, with display, equality and hashing over all three fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class AntiCodeVerifyRsp extends JceStruct implements Cloneable
{
  public String sMsg = "";
  /**
   * Defaults to 0. readFrom keeps that value when tag 1 is missing on a freshly built instance.
   */
  public int iWgType = 0;
  public String sPcInfo = "";

  public AntiCodeVerifyRsp()
  {
  }

  public AntiCodeVerifyRsp(String sMsg, int iWgType, String sPcInfo)
  {
    this.sMsg = sMsg;
    this.iWgType = iWgType;
    this.sPcInfo = sPcInfo;
  }

  /**
   * The copy is shallow. The fields are two Strings and an int, so the clone does not share
   * anything that can change.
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
    displayer.display(this.sMsg, "sMsg");
    displayer.display(this.iWgType, "iWgType");
    displayer.display(this.sPcInfo, "sPcInfo");
  }

  public boolean equals(Object other)
  {
    if (this == other)
      return true;
    if (other == null || AntiCodeVerifyRsp.class != other.getClass())
      return false;
    AntiCodeVerifyRsp that = (AntiCodeVerifyRsp)other;
    return JceUtil.equals(this.sMsg, that.sMsg) && JceUtil.equals(this.iWgType, that.iWgType) && JceUtil.equals(this.sPcInfo, that.sPcInfo);
  }

  public String className()
  {
    return "ZB.AntiCodeVerifyRsp";
  }

  public String fullClassName()
  {
    return "com.duowan.bi.wup.ZB.AntiCodeVerifyRsp";
  }

  public int hashCode()
  {
    int[] hashes = new int[3];
    hashes[0] = JceUtil.hashCode(this.sMsg);
    hashes[1] = JceUtil.hashCode(this.iWgType);
    hashes[2] = JceUtil.hashCode(this.sPcInfo);
    // Arrays.hashCode folds the three field hashes a, b, c as ((31+a)*31+b)*31+c.
    return Arrays.hashCode(hashes);
  }

  public void readFrom(JceInputStream stream)
  {
    this.sMsg = stream.readString(0, false);
    // The current value is the fallback, so reusing an instance keeps its old iWgType when tag 1
    // is missing.
    this.iWgType = stream.read(this.iWgType, 1, false);
    this.sPcInfo = stream.readString(2, false);
  }

  public void writeTo(JceOutputStream stream)
  {
    if (this.sMsg != null)
      stream.write(this.sMsg, 0);
    // iWgType is always written, even when it is 0. The two strings are written only when
    // non-null.
    stream.write(this.iWgType, 1);
    if (this.sPcInfo != null)
      stream.write(this.sPcInfo, 2);
  }
}
