/*
 * Keeps calling readNext until it returns false; an IOException ends the loop and is passed to
 * onReadFailure with a null second argument.
 */
package com.bytedance.bdtracker;

import java.io.IOException;

class ReaderLoop implements Runnable {

  MessageReader reader;

  @Override
  public void run() {
    try {
      while (reader.readNext()) { }
    } catch (IOException e) {
      reader.onReadFailure(e, null);
    }
  }
}
