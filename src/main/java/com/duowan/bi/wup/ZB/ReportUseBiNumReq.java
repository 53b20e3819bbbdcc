/*
 * Carries a user identity and one integer count as a tagged JCE struct: writeTo encodes tId under
 * tag 0 and iNum under tag 1, and readFrom decodes those same tags. Both methods, and the peer on
 * the other end, must agree on these numbers. equals, hashCode and display all cover the same two
 * fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportUseBiNumReq
  extends JceStruct
  implements Cloneable
{
  /**
   * Prototype built on the first readFrom call and shared by every instance. It tells the stream
   * which struct type to decode for tag 0.
   */
  static UserId cache_tId;
  public int iNum;
  public UserId tId;
  
  public ReportUseBiNumReq()
  {
    this.tId = null;
    this.iNum = 0;
  }
  
  public ReportUseBiNumReq(UserId tId, int iNum)
  {
    this.tId = tId;
    this.iNum = iNum;
  }
  
  public Object clone()
  {
    try
    {
      Object cloned = super.clone();
      return cloned;
    }
    catch (CloneNotSupportedException e) {}
    return null;
  }
  
  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.tId, "tId");
    displayer.display(this.iNum, "iNum");
  }
  
  public boolean equals(Object other)
  {
    if (this == other) {
      return true;
    }
    if ((other == null) || (ReportUseBiNumReq.class != other.getClass())) {
      return false;
    }
    ReportUseBiNumReq req = (ReportUseBiNumReq)other;
    return (JceUtil.equals(this.tId, req.tId)) && (JceUtil.equals(this.iNum, req.iNum));
  }
  
  public String className()
  {
    return "ZB.ReportUseBiNumReq";
  }
  
  public String fullClassName()
  {
    return "com.duowan.bi.wup.ZB.ReportUseBiNumReq";
  }
  
  public int hashCode()
  {
    return Arrays.hashCode(new int[] { JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iNum) });
  }
  
  public void readFrom(JceInputStream in)
  {
    if (cache_tId == null) {
      cache_tId = new UserId();
    }
    this.tId = ((UserId)in.read(cache_tId, 0, false));
    this.iNum = in.read(this.iNum, 1, false);
  }
  
  public void writeTo(JceOutputStream out)
  {
    // A null tId is left out of the output, while iNum is always written. For example, a default
    // object encodes only tag 1 with value 0.
    if (this.tId != null) {
      out.write(this.tId, 0);
    }
    out.write(this.iNum, 1);
  }
}
