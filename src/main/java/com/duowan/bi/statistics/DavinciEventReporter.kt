/*
 * Passes every Davinci editor event on to StatFacade. When the key is DavinciEditCompleteClick, it
 * also logs usage through LogUsedTimesReq, reading the label as a template id and the value as a
 * category id.
 */
package com.duowan.bi.statistics

import android.text.TextUtils
import com.duowan.bi.proto.LogUsedTimesReq
import com.dralavo.davinci.EventTracker

/**
 * @Description Davinci 埋点
 */
class DavinciEventReporter : EventTracker {

    override fun onEvent(key: String) {
        StatFacade.onEvent(key)
    }

    override fun onEvent(key: String, value: String) {
        StatFacade.onEventValue(key, value)
    }

    override fun trackEvent(key: String, label: String, value: String) {
        StatFacade.onEventWithProperty(key, label, value)
        if ("DavinciEditCompleteClick" == key) {
            //模版次数加一
            if (label.isNotEmpty() && TextUtils.isDigitsOnly(label)) {
                // This runs only for non-empty, all-digit text, so toInt never sees a sign or a
                // letter: a label of "12" logs template 12.
                LogUsedTimesReq.logUsed(label.toInt())
            }
            //分类次数统计
            if (value.isNotEmpty() && TextUtils.isDigitsOnly(value)) {
                LogUsedTimesReq.logUsedByType(value.toInt())
            }
        }
    }
}
