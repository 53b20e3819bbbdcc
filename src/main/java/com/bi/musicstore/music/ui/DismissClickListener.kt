/*
 * Click handler that only dismisses the dialog it was built with.
 */
package com.bi.musicstore.music.ui

import android.view.View
import androidx.appcompat.app.AlertDialog

class DismissClickListener(private val dialog: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
