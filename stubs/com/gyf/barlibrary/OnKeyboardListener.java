// Stand-in for ImmersionBar 2 (com.gyf.barlibrary), which can't be had here: keyboard listener.
package com.gyf.barlibrary;

public interface OnKeyboardListener {
    void onKeyboardChange(boolean isPopup, int keyboardHeight);
}
