/*
 * Carries a UserId, a long id and three int values as a JCE request on tags 0 to 4. A null tId is
 * the only field writeTo can omit. readFrom reads all five tags as optional and decodes tag 0
 * against a static UserId template built on first use. equals, hashCode and display each cover all
 * five fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class VideoPlayTimeReq extends JceStruct implements Cloneable {
   /**
    * Static template that tells the stream the struct type at tag 0; it is created lazily and
    * shared by every instance.
    */
   static UserId cache_tId;
   public UserId tId = null;
   public long lId = 0L;
   public int iDuration = 0;
   public int iPlayTime = 0;
   public int iGetTime = 0;

   public VideoPlayTimeReq() {
   }

   public VideoPlayTimeReq(UserId tId, long lId, int iDuration, int iPlayTime, int iGetTime) {
      this.tId = tId;
      this.lId = lId;
      this.iDuration = iDuration;
      this.iPlayTime = iPlayTime;
      this.iGetTime = iGetTime;
   }

   public String className() {
      return "ZB.VideoPlayTimeReq";
   }

   public String fullClassName() {
      return "com.duowan.bi.wup.ZB.VideoPlayTimeReq";
   }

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
      displayer.display(this.tId, "tId");
      displayer.display(this.lId, "lId");
      displayer.display(this.iDuration, "iDuration");
      displayer.display(this.iPlayTime, "iPlayTime");
      displayer.display(this.iGetTime, "iGetTime");
   }

   /**
    * Only objects of exactly the VideoPlayTimeReq class compare equal.
    */
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(o != null && VideoPlayTimeReq.class == o.getClass()) {
         VideoPlayTimeReq other = (VideoPlayTimeReq)o;
         return JceUtil.equals(this.tId, other.tId) && JceUtil.equals(this.lId, other.lId) && JceUtil.equals(this.iDuration, other.iDuration) && JceUtil.equals(this.iPlayTime, other.iPlayTime) && JceUtil.equals(this.iGetTime, other.iGetTime);
      } else {
         return false;
      }
   }

   /**
    * Arrays.hashCode folds the five field hashes as acc = 31*acc + h, starting from acc = 1, so
    * swapping two fields changes the hash.
    */
   public int hashCode() {
      int[] hashes = new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lId), JceUtil.hashCode(this.iDuration), JceUtil.hashCode(this.iPlayTime), JceUtil.hashCode(this.iGetTime)};
      return Arrays.hashCode(hashes);
   }

   /**
    * The template must exist before the tag-0 read, because the stream decodes that tag using its
    * type.
    */
   public void readFrom(JceInputStream stream) {
      if(cache_tId == null) {
         cache_tId = new UserId();
      }

      this.tId = (UserId)stream.read(cache_tId, 0, false);
      this.lId = stream.read(this.lId, 1, false);
      this.iDuration = stream.read(this.iDuration, 2, false);
      this.iPlayTime = stream.read(this.iPlayTime, 3, false);
      this.iGetTime = stream.read(this.iGetTime, 4, false);
   }

   /**
    * tId is null-checked because it is a reference; the four numeric fields are always written at
    * tags 1 to 4.
    */
   public void writeTo(JceOutputStream stream) {
      if(this.tId != null) {
         stream.write(this.tId, 0);
      }

      stream.write(this.lId, 1);
      stream.write(this.iDuration, 2);
      stream.write(this.iPlayTime, 3);
      stream.write(this.iGetTime, 4);
   }
}
