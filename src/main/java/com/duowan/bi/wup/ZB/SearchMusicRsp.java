/*
 * Carries a message string and a list of Music items as a JCE struct, with sMsg at tag 0 and
 * vMusic at tag 1. readFrom needs a typed example of the list to decode its elements, so it keeps
 * one in a static field. writeTo emits only the fields that are non-null.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchMusicRsp
  extends JceStruct
  implements Cloneable
{
  /**
   * Built on the first readFrom call as a list holding one fresh Music. That single element is the
   * template the stream uses for the list's entries, and the list is shared by all instances.
   */
  static ArrayList<Music> cache_vMusic;
  public String sMsg;
  public ArrayList<Music> vMusic;
  
  public SearchMusicRsp()
  {
    this.sMsg = "";
    // The list defaults to null, so a freshly built response writes only sMsg.
    this.vMusic = null;
  }
  
  public SearchMusicRsp(String sMsg, ArrayList<Music> vMusic)
  {
    this.sMsg = sMsg;
    this.vMusic = vMusic;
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
    displayer.display(this.sMsg, "sMsg");
    displayer.display(this.vMusic, "vMusic");
  }
  
  public boolean equals(Object other)
  {
    if (this == other) {
      return true;
    }
    if ((other == null) || (SearchMusicRsp.class != other.getClass())) {
      return false;
    }
    SearchMusicRsp rsp = (SearchMusicRsp)other;
    return (JceUtil.equals(this.sMsg, rsp.sMsg)) && (JceUtil.equals(this.vMusic, rsp.vMusic));
  }
  
  public String className()
  {
    return "ZB.SearchMusicRsp";
  }
  
  public String fullClassName()
  {
    return "com.duowan.bi.wup.ZB.SearchMusicRsp";
  }
  
  public int hashCode()
  {
    return Arrays.hashCode(new int[] { JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.vMusic) });
  }
  
  public void readFrom(JceInputStream in)
  {
    this.sMsg = in.readString(0, false);
    if (cache_vMusic == null)
    {
      cache_vMusic = new ArrayList();
      Music music = new Music();
      cache_vMusic.add(music);
    }
    // The cast is needed because the stream's read returns Object. Tag 1 is optional, so its
    // absence does not stop decoding.
    this.vMusic = ((ArrayList)in.read(cache_vMusic, 1, false));
  }
  
  public void writeTo(JceOutputStream out)
  {
    if (this.sMsg != null) {
      out.write(this.sMsg, 0);
    }
    if (this.vMusic != null) {
      out.write(this.vMusic, 1);
    }
  }
}
