/*
 * Holds one row for OptionsDialog: the title shown, the listener run on selection, and a highlight
 * flag that picks the text color; the two-argument constructor leaves it unhighlighted.
 */
package com.bi.baseui.dialog;

import java.io.Serializable;

public class Option implements Serializable {

  public String title;

  public OptionListener listener;

  public boolean isHighLight;

  public Option(String title, OptionListener listener) {
    this.title = title;
    this.listener = listener;
  }

  public Option(String title, OptionListener listener, boolean isHighLight) {
    this.title = title;
    this.listener = listener;
    this.isHighLight = isHighLight;
  }

  public interface OptionListener {
    void onSelected();
  }

}
