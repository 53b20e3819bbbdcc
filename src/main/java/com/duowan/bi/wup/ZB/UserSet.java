/*
 * Carries two int settings as a JCE struct, serializing them under tags 0 and 1; readFrom and
 * writeTo must keep those tag numbers aligned so that peers can decode each other. Equality,
 * hashing and display each cover both fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class UserSet extends JceStruct implements Cloneable {
   public int iVerifyPhone = 0;
   public int iModGender = 0;

   public UserSet() {
   }

   public UserSet(int iVerifyPhone, int iModGender) {
      this.iVerifyPhone = iVerifyPhone;
      this.iModGender = iModGender;
   }

   public String className() {
      return "ZB.UserSet";
   }

   public String fullClassName() {
      return "com.duowan.bi.wup.ZB.UserSet";
   }

   /**
    * Returns the superclass clone, or null if that throws CloneNotSupportedException.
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
      displayer.display(this.iVerifyPhone, "iVerifyPhone");
      displayer.display(this.iModGender, "iModGender");
   }

   /**
    * Requires the exact same class, so a subclass instance never compares equal.
    */
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(o != null && UserSet.class == o.getClass()) {
         UserSet other = (UserSet)o;
         return JceUtil.equals(this.iVerifyPhone, other.iVerifyPhone) && JceUtil.equals(this.iModGender, other.iModGender);
      } else {
         return false;
      }
   }

   /**
    * Arrays.hashCode folds the field hashes h0 and h1 as 31*(31+h0)+h1, so two zero hashes give
    * 961.
    */
   public int hashCode() {
      int[] hashes = new int[]{JceUtil.hashCode(this.iVerifyPhone), JceUtil.hashCode(this.iModGender)};
      return Arrays.hashCode(hashes);
   }

   public void readFrom(JceInputStream stream) {
      // Both tags are read as optional; the current field value is passed in and kept when its tag
      // is absent.
      this.iVerifyPhone = stream.read(this.iVerifyPhone, 0, false);
      this.iModGender = stream.read(this.iModGender, 1, false);
   }

   public void writeTo(JceOutputStream stream) {
      stream.write(this.iVerifyPhone, 0);
      stream.write(this.iModGender, 1);
   }
}
