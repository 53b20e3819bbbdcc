/*
 * Dismiss listener that does nothing when the confirm dialog closes.
 */
package com.bi.minivideo.musicphotoalbum

import com.bi.baseui.dialog.ConfirmDialog

class EmptyDismissListener : ConfirmDialog.DismissListener {
    override fun onDismiss() {
    }
}
