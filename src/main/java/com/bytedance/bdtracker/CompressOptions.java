/*
 * Holds the settings for one bitmap compression: format, quality, size bounds, output file and
 * retry count. Format defaults to JPEG and retries to three, while the other numbers start at 0.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;

import java.io.File;

class CompressOptions {
  Bitmap.CompressFormat format;
  int quality;
  int maxWidth;
  int maxHeight;
  File outputFile;
  int retryCount;

  CompressOptions(File outputFile) {
    this.retryCount = 3;
    this.format = Bitmap.CompressFormat.JPEG;
    this.outputFile = outputFile;
  }
}
