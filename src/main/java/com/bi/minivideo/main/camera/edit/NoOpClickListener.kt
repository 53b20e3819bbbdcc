/*
 * Click listener whose onClick does nothing when a view is tapped.
 */
package com.bi.minivideo.main.camera.edit

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
