/*
 * Row holder for an uploaded track that exposes its bottom, action and shoot views and always
 * hides the collect view.
 */
package com.bi.musicstore.music.ui

import android.view.View
import com.bi.musicstore.R

class UploadedViewHolder(itemView: View) : BaseMusicViewHolder(itemView) {
    val bottomView: View = itemView.findViewById<View>(R.id.musicBottom)!!
    val actionView: View = itemView.findViewById<View>(R.id.musicAction)!!
    val shootView: View = itemView.findViewById<View>(R.id.musicShoot)!!
    private val collectView: View = itemView.findViewById<View>(R.id.collect)!!

    init {
        collectView.visibility = View.GONE
    }
}
