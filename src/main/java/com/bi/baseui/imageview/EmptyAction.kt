package com.bi.baseui.imageview

import com.bytedance.bdtracker.n01

internal class EmptyAction : n01 {

    companion object {
        val instance: EmptyAction = EmptyAction()
    }

    /**
     * Completion needs no action; success is handled per item.
     */
    override fun run() {

    }

}
