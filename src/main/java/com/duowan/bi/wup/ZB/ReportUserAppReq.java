/*
 * Reports a user identity together with a channel id string and an app info string, as a JCE
 * struct using tags 0, 1 and 2. writeTo leaves out any null field, and readFrom reads the same
 * three tags as optional. The tag numbers in the two methods must therefore stay matched.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportUserAppReq
  extends JceStruct
  implements Cloneable
{
  /**
   * Template for decoding tag 0, made on the first readFrom call and then reused by all instances.
   */
  static UserId cache_tId;
  public String sAppInfo;
  public String sChannelId;
  public UserId tId;
  
  public ReportUserAppReq()
  {
    this.tId = null;
    // Strings start empty rather than null, so a default object still writes tags 1 and 2, and
    // only tag 0 is omitted.
    this.sChannelId = "";
    this.sAppInfo = "";
  }
  
  public ReportUserAppReq(UserId tId, String sChannelId, String sAppInfo)
  {
    this.tId = tId;
    this.sChannelId = sChannelId;
    this.sAppInfo = sAppInfo;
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
    displayer.display(this.sChannelId, "sChannelId");
    displayer.display(this.sAppInfo, "sAppInfo");
  }
  
  public boolean equals(Object other)
  {
    if (this == other) {
      return true;
    }
    if ((other == null) || (ReportUserAppReq.class != other.getClass())) {
      return false;
    }
    ReportUserAppReq req = (ReportUserAppReq)other;
    return (JceUtil.equals(this.tId, req.tId)) && 
      (JceUtil.equals(this.sChannelId, req.sChannelId)) && 
      (JceUtil.equals(this.sAppInfo, req.sAppInfo));
  }
  
  public String className()
  {
    return "ZB.ReportUserAppReq";
  }
  
  public String fullClassName()
  {
    return "com.duowan.bi.wup.ZB.ReportUserAppReq";
  }
  
  public int hashCode()
  {
    return Arrays.hashCode(new int[] { JceUtil.hashCode(this.tId), JceUtil.hashCode(this.sChannelId), JceUtil.hashCode(this.sAppInfo) });
  }
  
  public void readFrom(JceInputStream in)
  {
    if (cache_tId == null) {
      cache_tId = new UserId();
    }
    this.tId = ((UserId)in.read(cache_tId, 0, false));
    this.sChannelId = in.readString(1, false);
    this.sAppInfo = in.readString(2, false);
  }
  
  public void writeTo(JceOutputStream out)
  {
    if (this.tId != null) {
      out.write(this.tId, 0);
    }
    // A null sChannelId leaves tag 1 out of the output entirely; sAppInfo is handled the same way
    // under tag 2.
    if (this.sChannelId != null) {
      out.write(this.sChannelId, 1);
    }
    if (this.sAppInfo != null) {
      out.write(this.sAppInfo, 2);
    }
  }
}
