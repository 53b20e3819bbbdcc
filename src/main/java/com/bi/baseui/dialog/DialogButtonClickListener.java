/*
 * Click handler for one dialog button. It reports its stored position to the dialog's listener
 * when one is set, then dismisses the dialog in every case.
 */
package com.bi.baseui.dialog;

import android.view.View;

import org.jetbrains.annotations.NotNull;

final class DialogButtonClickListener implements View.OnClickListener {

    ListenerDialog dialog;
    int position;

    @Override
    public final void onClick(@NotNull View v) {
        ListenerDialog listenerDialog = this.dialog;
        OnItemSelectedListener listener = listenerDialog.getListener();
        if (listener != null) {
            listener.onItemSelected(this.position);
        }
        this.dialog.dismiss();
    }

}
