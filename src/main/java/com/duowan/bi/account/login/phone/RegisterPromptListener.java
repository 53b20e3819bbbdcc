/*
 * Handles the buttons of the dialog that LoginResultCallback shows: button index 0 opens
 * registration with the number and closes login, and every other index, not only 1, dismisses.
 */
package com.duowan.bi.account.login.phone;

import android.content.DialogInterface;

class RegisterPromptListener implements DialogInterface.OnClickListener {
    final LoginResultCallback callback;

    RegisterPromptListener(LoginResultCallback registerCallback) {
        callback = registerCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            RegisterStepOneActivity.start(callback.activity, callback.phoneNum);
            callback.activity.finish();
        }
        else {
            dialog.dismiss();
        }
    }
}
