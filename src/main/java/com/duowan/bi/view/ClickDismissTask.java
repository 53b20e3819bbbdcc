/*
 * Runnable that reports a click on the progress dialog's content to its click listener, then
 * dismisses it.
 */
package com.duowan.bi.view;

class ClickDismissTask implements Runnable {

	SimpleProgressDialog dialog;

	@Override
	public void run() {
		if (dialog.clickListener != null) {
			dialog.clickListener.onClick(dialog.contentView);
		}
		dialog.dismiss();
	}
}
