/*
 * BaseViewHolder with a nullable, settable payloads list that stays null until assigned.
 */
package com.yy.bi.videoeditor.component.camera

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder

class ExtendViewHolder(val view: View?) : BaseViewHolder(view) {
    var payloads: List<Any>? = null
}
