/*
 * Contract for a caller-supplied picker: openPicker or openPickerWithTag starts it from a fragment
 * with a request code, and the matching activity result goes to resolveResult, which yields a
 * String or null.
 */
package com.dralavo.davinci

import android.content.Intent
import androidx.fragment.app.Fragment

interface ImagePicker {

    fun openPickerWithTag(
        fragment: Fragment, requestCode: Int, multiSelect: Boolean, maxCount: Int,
        cropEnabled: Boolean, aspectRatio: Float, tag: String?, mode: Int
    )

    fun openPicker(
        fragment: Fragment, requestCode: Int, multiSelect: Boolean, maxCount: Int,
        cropEnabled: Boolean, aspectRatio: Float, mode: Int
    )

    fun resolveResult(requestCode: Int, resultCode: Int, data: Intent?): String?

    companion object ImagePickerHolder {

    }
}
