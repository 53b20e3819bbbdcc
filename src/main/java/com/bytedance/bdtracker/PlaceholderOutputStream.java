/*
 * DataOutputStream that also implements StreamMarker; only subclasses can create it, over a null
 * underlying stream.
 */
package com.bytedance.bdtracker;

import java.io.DataOutputStream;

public class PlaceholderOutputStream extends DataOutputStream implements StreamMarker {
  protected PlaceholderOutputStream() {
    super(null);
  }
}
