/*
 * Accepts file names ending in ".ttf" in any letter case; the owner argument is not kept.
 */
package com.bytedance.bdtracker;

import java.io.File;
import java.io.FilenameFilter;

class TtfFileFilter implements FilenameFilter {
  TtfFileFilter(FontManager owner) {}

  @Override
  public boolean accept(File dir, String name) {
    return name.toLowerCase().endsWith(".ttf");
  }
}
