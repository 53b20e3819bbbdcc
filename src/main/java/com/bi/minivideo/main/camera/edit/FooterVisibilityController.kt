/*
 * Makes the footer view visible when the list reports it shown, and sets it to GONE, taking no
 * layout space, when hidden, ignoring the flag passed with that callback.
 */
package com.bi.minivideo.main.camera.edit

import android.view.View

import com.bi.minivideo.widget.xrecyclerview.FooterViewCallback

class FooterVisibilityController internal constructor() : FooterViewCallback {
    override fun onFooterShown(yourFooterView: View) {
        yourFooterView.visibility = View.VISIBLE
    }

    override fun onFooterHidden(yourFooterView: View, flag: Boolean) {
        yourFooterView.visibility = View.GONE
    }
}
