/*
 * Holds a dotted numeric version string and orders versions part by part as integers. The
 * constructor strips "-SNAPSHOT" and rejects anything but digit groups joined by dots; equals
 * delegates to compareTo.
 */
package com.yy.bi.videoeditor.util;

public class Version implements Comparable<Version> {

  private String version;

  public final String getVersion() {
    return this.version;
  }

  public Version(String version) {
    if (version == null) {
      throw new IllegalArgumentException("Version can not be null");
    }
    // "1.2-SNAPSHOT" becomes "1.2", so it compares equal to the release.
    if (version.contains("-SNAPSHOT")) {
      version = version.replace("-SNAPSHOT", "");
    }
    if (!version.matches("[0-9]+(\\.[0-9]+)*")) {
      throw new IllegalArgumentException("Invalid version format");
    }
    this.version = version;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;

    Class<?> vc = o.getClass();
    // The classes must match exactly, so an instance of a subclass is never equal to a Version.
    if (Version.class != vc) {
      return false;
    }

    return this.compareTo((Version) o) == 0;
  }

  @Override
  public int compareTo(Version that) {
    if (that == null) {
      return 1;
    }
    String[] thisParts = this.getVersion().split("\\.");
    String[] thatParts = that.getVersion().split("\\.");
    int length = Math.max(thisParts.length, thatParts.length);
    for (int i = 0; i < length; i++) {
      // Missing parts count as 0, so "1.2" equals "1.2.0"; parts compare as numbers, so "1.10" is
      // greater than "1.9". A part beyond int range passes the constructor's check but makes
      // parseInt throw here.
      int thisPart = i < thisParts.length ? Integer.parseInt(thisParts[i]) : 0;
      int thatPart = i < thatParts.length ? Integer.parseInt(thatParts[i]) : 0;
      if (thisPart < thatPart) {
        return -1;
      }
      if (thisPart > thatPart) {
        return 1;
      }
    }
    return 0;
  }
}
