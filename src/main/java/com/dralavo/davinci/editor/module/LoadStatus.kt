/*
 * Describes one load's state: a status constant, plus a code and message on failure or the total
 * page count on a page success.
 */
package com.dralavo.davinci.editor.module

data class LoadStatus(
    val status: Int,
    val code: Int = 0,
    val message: String? = null,
    val totalPage: Int = 0
) {
    companion object {
        const val STATUS_SUCCESS = 0
        const val STATUS_LOADING = 2
        const val STATUS_FAILURE =1
    }
}
