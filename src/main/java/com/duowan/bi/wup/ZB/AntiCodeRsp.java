/*
 * Response struct made of two strings under tags 0 and 1, read and written with JCE and compared
 * field by field. It has no nested structs or lists, so readFrom needs no template objects.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class AntiCodeRsp extends JceStruct implements Cloneable
{
  public String sMsg = "";
  public String sCode = "";

  public AntiCodeRsp()
  {
  }

  public AntiCodeRsp(String sMsg, String sCode)
  {
    this.sMsg = sMsg;
    this.sCode = sCode;
  }

  /**
   * The copy is shallow, but both fields are immutable Strings, so the clone behaves independently
   * of the original.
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
    displayer.display(this.sCode, "sCode");
  }

  public boolean equals(Object other)
  {
    if (this == other)
      return true;
    if (other == null || AntiCodeRsp.class != other.getClass())
      return false;
    AntiCodeRsp that = (AntiCodeRsp)other;
    return JceUtil.equals(this.sMsg, that.sMsg) && JceUtil.equals(this.sCode, that.sCode);
  }

  public String className()
  {
    return "ZB.AntiCodeRsp";
  }

  public String fullClassName()
  {
    return "com.duowan.bi.wup.ZB.AntiCodeRsp";
  }

  /**
   * Two entries a and b give 31*(31+a)+b, which equals 961+31a+b. Swapping the values of sMsg and
   * sCode therefore generally changes the hash.
   */
  public int hashCode()
  {
    int[] hashes = new int[2];
    hashes[0] = JceUtil.hashCode(this.sMsg);
    hashes[1] = JceUtil.hashCode(this.sCode);
    return Arrays.hashCode(hashes);
  }

  public void readFrom(JceInputStream stream)
  {
    // Tags are read in the same order writeTo writes them: 0, then 1.
    this.sMsg = stream.readString(0, false);
    this.sCode = stream.readString(1, false);
  }

  public void writeTo(JceOutputStream stream)
  {
    // Each string is written only when it is non-null, so either tag may be missing from the
    // output.
    if (this.sMsg != null)
      stream.write(this.sMsg, 0);
    if (this.sCode != null)
      stream.write(this.sCode, 1);
  }
}
