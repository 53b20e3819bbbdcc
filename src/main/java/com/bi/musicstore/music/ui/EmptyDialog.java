/*
 * Final Dialog subclass whose only constructor passes a null context up to Dialog.
 */
package com.bi.musicstore.music.ui;

import android.app.Dialog;

public final class EmptyDialog extends Dialog {
    protected EmptyDialog() {
        super(null);
    }
}
