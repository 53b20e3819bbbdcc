/*
 * Holds four strings and three ints for a video as a JCE struct on tags 0 to 6, in declaration
 * order. writeTo omits null strings but always writes the three ints; readFrom treats every tag as
 * optional. Equality, hashing and display each walk all seven fields in the same order, so adding
 * a field means changing every method as well as the full constructor.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class VideoBase extends JceStruct implements Cloneable {
   public String sCoverUrl = "";
   public String sOrigPicUrl = "";
   public String sVideoUrl = "";
   public int iDuration = 0;
   public int iWidth = 0;
   public int iHeight = 0;
   /**
    * Written at tag 6 only when non-null; no checks on its length or format are made here.
    */
   public String sMD5 = "";

   public VideoBase() {
   }

   public VideoBase(String sCoverUrl, String sOrigPicUrl, String sVideoUrl, int iDuration, int iWidth, int iHeight, String sMD5) {
      this.sCoverUrl = sCoverUrl;
      this.sOrigPicUrl = sOrigPicUrl;
      this.sVideoUrl = sVideoUrl;
      this.iDuration = iDuration;
      this.iWidth = iWidth;
      this.iHeight = iHeight;
      this.sMD5 = sMD5;
   }

   public String className() {
      return "ZB.VideoBase";
   }

   public String fullClassName() {
      return "com.duowan.bi.wup.ZB.VideoBase";
   }

   /**
    * Returns the superclass clone, or null when CloneNotSupportedException is thrown.
    */
   public Object clone() {
      Object copy = null;

      try {
         copy = super.clone();
      } catch (CloneNotSupportedException e) {
         ;
      }

      return copy;
   }

   public void display(StringBuilder builder, int level) {
      JceDisplayer displayer = new JceDisplayer(builder, level);
      displayer.display(this.sCoverUrl, "sCoverUrl");
      displayer.display(this.sOrigPicUrl, "sOrigPicUrl");
      displayer.display(this.sVideoUrl, "sVideoUrl");
      displayer.display(this.iDuration, "iDuration");
      displayer.display(this.iWidth, "iWidth");
      displayer.display(this.iHeight, "iHeight");
      displayer.display(this.sMD5, "sMD5");
   }

   /**
    * Compares all seven fields through JceUtil.equals and requires the exact same class.
    */
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(o != null && VideoBase.class == o.getClass()) {
         VideoBase other = (VideoBase)o;
         return JceUtil.equals(this.sCoverUrl, other.sCoverUrl) && JceUtil.equals(this.sOrigPicUrl, other.sOrigPicUrl) && JceUtil.equals(this.sVideoUrl, other.sVideoUrl) && JceUtil.equals(this.iDuration, other.iDuration) && JceUtil.equals(this.iWidth, other.iWidth) && JceUtil.equals(this.iHeight, other.iHeight) && JceUtil.equals(this.sMD5, other.sMD5);
      } else {
         return false;
      }
   }

   /**
    * Arrays.hashCode starts at 1 and computes 31*acc+h for each of the seven field hashes, so the
    * field order changes the result.
    */
   public int hashCode() {
      int[] hashes = new int[]{JceUtil.hashCode(this.sCoverUrl), JceUtil.hashCode(this.sOrigPicUrl), JceUtil.hashCode(this.sVideoUrl), JceUtil.hashCode(this.iDuration), JceUtil.hashCode(this.iWidth), JceUtil.hashCode(this.iHeight), JceUtil.hashCode(this.sMD5)};
      return Arrays.hashCode(hashes);
   }

   /**
    * Strings use readString, while each int passes its current value as the fallback for a missing
    * tag.
    */
   public void readFrom(JceInputStream stream) {
      this.sCoverUrl = stream.readString(0, false);
      this.sOrigPicUrl = stream.readString(1, false);
      this.sVideoUrl = stream.readString(2, false);
      this.iDuration = stream.read(this.iDuration, 3, false);
      this.iWidth = stream.read(this.iWidth, 4, false);
      this.iHeight = stream.read(this.iHeight, 5, false);
      this.sMD5 = stream.readString(6, false);
   }

   /**
    * Only the string fields are null-checked; iDuration, iWidth and iHeight are primitives and are
    * always written at tags 3 to 5.
    */
   public void writeTo(JceOutputStream stream) {
      if(this.sCoverUrl != null) {
         stream.write(this.sCoverUrl, 0);
      }

      if(this.sOrigPicUrl != null) {
         stream.write(this.sOrigPicUrl, 1);
      }

      if(this.sVideoUrl != null) {
         stream.write(this.sVideoUrl, 2);
      }

      stream.write(this.iDuration, 3);
      stream.write(this.iWidth, 4);
      stream.write(this.iHeight, 5);
      if(this.sMD5 != null) {
         stream.write(this.sMD5, 6);
      }

   }
}
