/*
 * Wraps a single UserId as a JCE request struct under tag 0. A null tUserId is left out on write,
 * and readFrom decodes tag 0 against a shared UserId template.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class VerifyLoginTokenReq extends JceStruct implements Cloneable {
   /**
    * Static template that tells the stream which struct type to decode at tag 0; it is created
    * lazily on the first readFrom and reused by all instances.
    */
   static UserId cache_tUserId;
   public UserId tUserId = null;

   public VerifyLoginTokenReq() {
   }

   public VerifyLoginTokenReq(UserId tUserId) {
      this.tUserId = tUserId;
   }

   public String className() {
      return "ZB.VerifyLoginTokenReq";
   }

   public String fullClassName() {
      return "com.duowan.bi.wup.ZB.VerifyLoginTokenReq";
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
      new JceDisplayer(builder, level).display(this.tUserId, "tUserId");
   }

   /**
    * Compares the field through JceUtil.equals on tUserId; only objects of exactly this class
    * qualify.
    */
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(o != null && VerifyLoginTokenReq.class == o.getClass()) {
         VerifyLoginTokenReq other = (VerifyLoginTokenReq)o;
         return JceUtil.equals(this.tUserId, other.tUserId);
      } else {
         return false;
      }
   }

   /**
    * With one field, Arrays.hashCode yields 31+h for the UserId hash h.
    */
   public int hashCode() {
      int[] hashes = new int[]{JceUtil.hashCode(this.tUserId)};
      return Arrays.hashCode(hashes);
   }

   public void readFrom(JceInputStream stream) {
      if(cache_tUserId == null) {
         cache_tUserId = new UserId();
      }

      this.tUserId = (UserId)stream.read(cache_tUserId, 0, false);
   }

   public void writeTo(JceOutputStream stream) {
      if(this.tUserId != null) {
         stream.write(this.tUserId, 0);
      }

   }
}
