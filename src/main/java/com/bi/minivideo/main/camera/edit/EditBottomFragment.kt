/*
 * Shows four bottom buttons and turns each tap into a BottomItem value passed to a single
 * registered listener. onCreateView inflates the layout, finds the buttons and attaches one shared
 * click handler that maps the tapped view to its item. dispatchBottomItemClick forwards the item
 * only after setOnBottomItemClickListener has been called. The listener is read at tap time, so it
 * can be set before or after the view is created.
 */
package com.bi.minivideo.main.camera.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.edit.effect.EditFragment

class EditBottomFragment : EditFragment() {

    private lateinit var effectButton: Button
    private lateinit var textButton: Button
    private lateinit var stickerButton: Button
    private lateinit var musicButton: Button

    private lateinit var onBottomItemClickListener: OnBottomItemClickListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // One handler serves all four buttons by comparing the clicked view with each stored
        // button; a view that matches none of them is ignored.
        val onClickListener = View.OnClickListener {
            if (it == effectButton) {
                dispatchBottomItemClick(BottomItem.EFFECT)
            } else if (it == textButton) {
                dispatchBottomItemClick(BottomItem.TEXT)
            } else if (it == stickerButton) {
                dispatchBottomItemClick(BottomItem.STICKER)
            } else if (it == musicButton) {
                dispatchBottomItemClick(BottomItem.MUSIC)
            }
        }

        return inflater.inflate(R.layout.fragment_edit_bottom, container, false).apply {
            // The !! makes inflation fail at once with an exception if the layout lacks one of
            // these ids, rather than later on a tap.
            effectButton = findViewById(R.id.effect)!!
            textButton = findViewById(R.id.text)!!
            stickerButton = findViewById(R.id.sticker)!!
            musicButton = findViewById(R.id.music)!!
            effectButton.setOnClickListener(onClickListener)
            textButton.setOnClickListener(onClickListener)
            stickerButton.setOnClickListener(onClickListener)
            musicButton.setOnClickListener(onClickListener)
        }
    }

    /**
     * Replaces any earlier listener, so only the most recently set one receives taps.
     */
    fun setOnBottomItemClickListener(onBottomItemClickListener: OnBottomItemClickListener) {
        this.onBottomItemClickListener = onBottomItemClickListener
    }

    /**
     * A tap before a listener is set is ignored.
     */
    private fun dispatchBottomItemClick(item: BottomItem) {
        if (this::onBottomItemClickListener.isInitialized) {
            this.onBottomItemClickListener.onBottomItemClick(item)
        }
    }

    enum class BottomItem {
        EFFECT,
        TEXT,
        STICKER,
        MUSIC
    }

    interface OnBottomItemClickListener {
        fun onBottomItemClick(item: BottomItem)
    }


}
