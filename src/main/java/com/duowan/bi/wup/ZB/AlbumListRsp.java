/*
 * Response struct holding a list of News under tag 0 and a long under tag 1, read and written
 * through JCE. readFrom decodes the list using a shared one-element template, and writeTo emits
 * the same two tags. display, equals and hashCode cover both fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class AlbumListRsp extends JceStruct implements Cloneable
{
  /**
   * One-element template list whose single News instance tells the stream how to decode each
   * element of tag 0.
   */
  static ArrayList<News> cache_vNews;
  public ArrayList<News> vNews = null;
  public long lNextBeginId = 0L;

  public AlbumListRsp()
  {
  }

  public AlbumListRsp(ArrayList<News> vNews, long lNextBeginId)
  {
    this.vNews = vNews;
    this.lNextBeginId = lNextBeginId;
  }

  /**
   * The copy is shallow: the clone shares the vNews list and the News objects inside it.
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
    displayer.display(this.vNews, "vNews");
    displayer.display(this.lNextBeginId, "lNextBeginId");
  }

  public boolean equals(Object other)
  {
    if (this == other)
      return true;
    if (other == null || AlbumListRsp.class != other.getClass())
      return false;
    AlbumListRsp that = (AlbumListRsp)other;
    return JceUtil.equals(this.vNews, that.vNews) && JceUtil.equals(this.lNextBeginId, that.lNextBeginId);
  }

  public String className()
  {
    return "ZB.AlbumListRsp";
  }

  public String fullClassName()
  {
    return "com.duowan.bi.wup.ZB.AlbumListRsp";
  }

  public int hashCode()
  {
    int[] hashes = new int[2];
    hashes[0] = JceUtil.hashCode(this.vNews);
    hashes[1] = JceUtil.hashCode(this.lNextBeginId);
    return Arrays.hashCode(hashes);
  }

  public void readFrom(JceInputStream stream)
  {
    // The template is built only once, and its News element describes the element type rather than
    // carrying data.
    if (cache_vNews == null)
    {
      cache_vNews = new ArrayList<News>();
      News news = new News();
      cache_vNews.add(news);
    }
    this.vNews = ((ArrayList)stream.read(cache_vNews, 0, false));
    this.lNextBeginId = stream.read(this.lNextBeginId, 1, false);
  }

  public void writeTo(JceOutputStream stream)
  {
    // A null vNews writes nothing for tag 0. An empty list is still passed to the stream.
    if (this.vNews != null)
      stream.write(this.vNews, 0);
    stream.write(this.lNextBeginId, 1);
  }
}
