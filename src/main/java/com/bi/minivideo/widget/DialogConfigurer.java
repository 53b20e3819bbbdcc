/*
 * Contract for applying settings and content to a given Dialog.
 */
package com.bi.minivideo.widget;

import android.app.Dialog;

public interface DialogConfigurer {

    void configure(Dialog dialog);

}
