/*
 * Dialog whose clicks report 1 for the cancel view or 2 for the report view to a DialogInterface
 * listener. It then dismisses on any click.
 */
package com.duowan.bi.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.duowan.bi.R;

public class ReportDialog extends Dialog implements View.OnClickListener {

	private DialogInterface.OnClickListener listener;

	public void setOnClickListener(DialogInterface.OnClickListener listener) {
		this.listener = listener;
	}

	protected ReportDialog(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.cancel_tv:
			if (listener != null) {
				listener.onClick(this, 1);
			}
			break;
		case R.id.report_tv:
			if (listener != null) {
				listener.onClick(this, 2);
			}
			break;
		}
		// Runs for every click, including ids the switch does not match, which trigger no
		// callback.
		dismiss();
	}
}
