/*
 * Packs a user identity and seven integer timing fields into a JCE struct whose tags run 0 through
 * 7 in this order: tId, iBeginTime, iToolTime, iSocialTime, iNewsTime, iDoutuTime, iSelfTime,
 * iEndTime. writeTo and readFrom walk the fields in that order with those tags. equals and
 * hashCode compare and mix the same eight values, so adding a field means extending all four
 * methods, plus display, in step.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportUseTimeReq
  extends JceStruct
  implements Cloneable
{
  /**
   * Created lazily by readFrom and shared across instances. It only tells the stream which struct
   * type to decode for tag 0.
   */
  static UserId cache_tId;
  public int iBeginTime;
  public int iDoutuTime;
  public int iEndTime;
  public int iNewsTime;
  public int iSelfTime;
  public int iSocialTime;
  public int iToolTime;
  public UserId tId;
  
  public ReportUseTimeReq()
  {
    this.tId = null;
    this.iBeginTime = 0;
    this.iToolTime = 0;
    this.iSocialTime = 0;
    this.iNewsTime = 0;
    this.iDoutuTime = 0;
    this.iSelfTime = 0;
    this.iEndTime = 0;
  }
  
  /**
   * Parameter order follows the tag order, not the field declaration order, so callers pass
   * iBeginTime first among the integers and iEndTime last.
   */
  public ReportUseTimeReq(UserId tId, int iBeginTime, int iToolTime, int iSocialTime, int iNewsTime, int iDoutuTime, int iSelfTime, int iEndTime)
  {
    this.tId = tId;
    this.iBeginTime = iBeginTime;
    this.iToolTime = iToolTime;
    this.iSocialTime = iSocialTime;
    this.iNewsTime = iNewsTime;
    this.iDoutuTime = iDoutuTime;
    this.iSelfTime = iSelfTime;
    this.iEndTime = iEndTime;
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
    displayer.display(this.iBeginTime, "iBeginTime");
    displayer.display(this.iToolTime, "iToolTime");
    displayer.display(this.iSocialTime, "iSocialTime");
    displayer.display(this.iNewsTime, "iNewsTime");
    displayer.display(this.iDoutuTime, "iDoutuTime");
    displayer.display(this.iSelfTime, "iSelfTime");
    displayer.display(this.iEndTime, "iEndTime");
  }
  
  public boolean equals(Object other)
  {
    if (this == other) {
      return true;
    }
    // Requires exactly the same runtime class, so a subclass instance never equals an instance of
    // this class, even when every field matches.
    if ((other == null) || (ReportUseTimeReq.class != other.getClass())) {
      return false;
    }
    ReportUseTimeReq req = (ReportUseTimeReq)other;
    return (JceUtil.equals(this.tId, req.tId)) && 
      (JceUtil.equals(this.iBeginTime, req.iBeginTime)) && 
      (JceUtil.equals(this.iToolTime, req.iToolTime)) && 
      (JceUtil.equals(this.iSocialTime, req.iSocialTime)) && 
      (JceUtil.equals(this.iNewsTime, req.iNewsTime)) && 
      (JceUtil.equals(this.iDoutuTime, req.iDoutuTime)) && 
      (JceUtil.equals(this.iSelfTime, req.iSelfTime)) && 
      (JceUtil.equals(this.iEndTime, req.iEndTime));
  }
  
  public String className()
  {
    return "ZB.ReportUseTimeReq";
  }
  
  public String fullClassName()
  {
    return "com.duowan.bi.wup.ZB.ReportUseTimeReq";
  }
  
  public int hashCode()
  {
    // Builds an array of the eight field hashes in tag order and lets Arrays.hashCode combine
    // them, so any two objects that pass equals produce the same value.
    return Arrays.hashCode(new int[] { JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iBeginTime), JceUtil.hashCode(this.iToolTime), JceUtil.hashCode(this.iSocialTime), JceUtil.hashCode(this.iNewsTime), JceUtil.hashCode(this.iDoutuTime), JceUtil.hashCode(this.iSelfTime), JceUtil.hashCode(this.iEndTime) });
  }
  
  public void readFrom(JceInputStream in)
  {
    if (cache_tId == null) {
      cache_tId = new UserId();
    }
    this.tId = ((UserId)in.read(cache_tId, 0, false));
    // Each integer read passes the field's current value along with its tag and a false required
    // flag, so a missing tag does not stop decoding.
    this.iBeginTime = in.read(this.iBeginTime, 1, false);
    this.iToolTime = in.read(this.iToolTime, 2, false);
    this.iSocialTime = in.read(this.iSocialTime, 3, false);
    this.iNewsTime = in.read(this.iNewsTime, 4, false);
    this.iDoutuTime = in.read(this.iDoutuTime, 5, false);
    this.iSelfTime = in.read(this.iSelfTime, 6, false);
    this.iEndTime = in.read(this.iEndTime, 7, false);
  }
  
  public void writeTo(JceOutputStream out)
  {
    // Only tId can be skipped; all seven integers are written even when zero. For example, a
    // default object still emits tags 1 to 7, each with 0.
    if (this.tId != null) {
      out.write(this.tId, 0);
    }
    out.write(this.iBeginTime, 1);
    out.write(this.iToolTime, 2);
    out.write(this.iSocialTime, 3);
    out.write(this.iNewsTime, 4);
    out.write(this.iDoutuTime, 5);
    out.write(this.iSelfTime, 6);
    out.write(this.iEndTime, 7);
  }
}
