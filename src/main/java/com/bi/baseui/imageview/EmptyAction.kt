/*
 * A shared Action that does nothing, used where a completion callback is required.
 */
package com.bi.baseui.imageview

import io.reactivex.functions.Action

internal class EmptyAction : Action {

    companion object {
        val instance: EmptyAction = EmptyAction()
    }

    override fun run() {

    }

}
