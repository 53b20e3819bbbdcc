/*
 * Three shot states, in ordinal order; fromInt maps 0 to 2 back to them and any other number to
 * NONE.
 */
package com.yy.bi.videoeditor.record

/**
 * 当前镜头拍摄状态
 */
enum class RecordState {
    NONE, RECORDING, FINISH;

    companion object {
        fun fromInt(value: Int): RecordState {
            return when (value) {
                0 -> NONE
                1 -> RECORDING
                2 -> FINISH
                else -> NONE
            }
        }
    }
}
