/*
 * Holds a menu entry's display text and its numeric id.
 */
package com.bi.baseui.dialog

data class MenuItem(val text: CharSequence, val id: Long)
