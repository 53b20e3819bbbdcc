/*
 * Global-layout callback that tracks the soft keyboard for a ColorEditPopup and places the popup.
 * With the keyboard up and the EditText focused, it shows the toolbar in keyboard state just above
 * the keyboard. When the keyboard hides, it either dismisses the popup or keeps a palette the
 * keyboard's height at the bottom.
 */
package com.duowan.bi.view;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardPopupListener implements ViewTreeObserver.OnGlobalLayoutListener {
	ColorEditPopup popup;

	private void showPopupAt(int bottom) {
		// -1：键盘状态
		popup.setState(-1);
		// bottom is the visible frame's bottom edge, so subtracting the toolbar height puts the
		// toolbar just over the keyboard.
		popup.showAtLocation(popup.anchorView, Gravity.NO_GRAVITY, 0, bottom - popup.getToolbarHeight());
	}

	@Override
	public void onGlobalLayout() {
		Rect frame = new Rect();
		popup.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// 获取当前窗口可视区域的底部坐标，即屏幕高度减去键盘高度
		boolean trulykeyboardVisible = (popup.screenHeight - (frame.bottom - frame.top)) > popup.screenHeight / 3;
		if (popup.keyboardVisible != trulykeyboardVisible) {
			popup.keyboardVisible = trulykeyboardVisible;
			if (popup.keyboardVisible && popup.editText.isFocused()) { // 软键盘展示，并且有焦点，展示
				popup.keyboardHeight = popup.screenHeight - frame.bottom;
				showPopupAt(frame.bottom);
			} else if (popup.keyboardVisible && !popup.editText.isFocused()) { // 软键盘展示，但是没有焦点，关闭弹窗
				popup.dismiss();
			} else { // 软键盘隐藏
				updatePopup();
			}
		} else if (popup.keyboardVisible && !popup.isShowing() && popup.editText.isFocused()) {
			showPopupAt(frame.bottom);
		}
	}

	/**
	 * Keyboard just hid. In keyboard state the popup closes; with a palette selected, the palette
	 * replaces the keyboard at the same height.
	 */
	private void updatePopup() {
		if (popup.getState() == -1) {
			popup.dismiss();
		} else {
			popup.setContainerHeight(popup.keyboardHeight);
			popup.setContainerVisibility(View.VISIBLE);
			popup.showAtLocation(popup.anchorView, Gravity.BOTTOM, 0, 0);
		}
	}
}
