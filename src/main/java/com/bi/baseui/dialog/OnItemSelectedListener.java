/*
 * Callback that receives the position of the chosen item or button.
 */
package com.bi.baseui.dialog;

public interface OnItemSelectedListener {
    public void onItemSelected(int position);
}
