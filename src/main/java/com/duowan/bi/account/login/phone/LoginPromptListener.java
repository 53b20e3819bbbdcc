/*
 * Handles the buttons of the dialog that RegisterCallback shows: button index 0 opens phone login
 * with the number filled in and closes the registration screen, and index 1 dismisses.
 */
package com.duowan.bi.account.login.phone;

import android.content.DialogInterface;

class LoginPromptListener implements DialogInterface.OnClickListener {
    final RegisterCallback callback;

    LoginPromptListener(RegisterCallback registerCallback) {
        this.callback = registerCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            PhoneLoginActivity.start(callback.activity, callback.phone);
            callback.activity.finish();
        }
        else if (which == 1) {
            dialog.dismiss();
        }
    }
}
