/*
 * Holds the name and type of a parsed command, as returned by OfDebugCmdParser.
 */
package com.bi.minivideo.ofdebug

data class OfDebugCmd(
        val cmdName: String,
        val cmdType: String) {
    // the value is not stored
    fun setCmdName(value: String) {}

    // the value is not stored
    fun setCmdType(value: String) {}
}
