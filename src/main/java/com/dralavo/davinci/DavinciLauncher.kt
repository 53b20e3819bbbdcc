/*
 * Entry point for opening the editor: each start call checks that the option names a segment class
 * and an image picker, stores it in DavinciHolder, then launches DavinciEditorActivity, so the
 * editor gets the option from the holder rather than from the intent.
 */
package com.dralavo.davinci

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dralavo.davinci.editor.DavinciEditorActivity
import com.dralavo.davinci.editor.DavinciHolder

class DavinciLauncher {

    companion object {

        @JvmStatic
        fun start(context: Context, option: DavinciOption) {
            validateOption(option)
            DavinciHolder.setOption(option)
            DavinciEditorActivity.start(context)
        }

        @JvmStatic
        fun startForResult(activity: Activity, inputImage: String, option: DavinciOption) {
            validateOption(option)
            DavinciHolder.setOption(option)
            // 8375 为回传结果的请求码
            DavinciEditorActivity.startForResult(activity, inputImage, true, 8375)
        }

        /**
         * Returns null when the intent is null or when its result extra is missing or is not a
         * DavinciResult.
         */
        fun parseResult(intent: Intent?): DavinciResult? {
            return intent?.getSerializableExtra("extra_output_result") as? DavinciResult
        }

        private fun validateOption(option: DavinciOption) {
            if (option.segmentClass == null) {
                throw NullPointerException("DavinciOption.segmentClass can not be null!")
            }
            if (option.imagePicker == null) {
                throw NullPointerException("DavinciOption.imagePicker can not be null!")
            }
        }
    }
}
