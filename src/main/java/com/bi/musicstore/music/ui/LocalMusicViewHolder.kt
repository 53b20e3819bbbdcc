/*
 * Row holder for the local-music upload list. It adds the upload button to the base holder's views
 * and makes the button's text shrink to fit.
 */
package com.bi.musicstore.music.ui

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.bi.musicstore.R

class LocalMusicViewHolder(
    itemView: View
) : BaseMusicViewHolder(itemView) {

    val uploadButton: TextView = itemView.findViewById<TextView>(R.id.upload_btn)!!

    init {
        // Uniform autosize lets the text scale between 10sp and 15sp in 2sp steps.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            uploadButton,
            10,
            15,
            2,
            TypedValue.COMPLEX_UNIT_SP
        )
    }
}
