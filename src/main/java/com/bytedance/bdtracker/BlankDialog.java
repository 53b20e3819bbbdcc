/*
 * A Dialog subclass whose constructor passes a null Context to Dialog.
 */
package com.bytedance.bdtracker;

import android.app.Dialog;

public class BlankDialog extends Dialog {
    protected BlankDialog() {
        super(null);
    }
}
