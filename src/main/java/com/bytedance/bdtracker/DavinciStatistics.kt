/*
 * Static reporting calls forwarded to the statistic object held by DavinciHolder. When that object
 * is null, every call does nothing.
 */
package com.bytedance.bdtracker

import com.dralavo.davinci.editor.DavinciHolder

/**
 * The davinci editor's event reporting: forwards to the EventTracker that DavinciOption names
 * (DavinciHolder.getStatistic()); without one the events are dropped.
 */
class DavinciStatistics {
    companion object {
        @JvmStatic
        fun onEvent(eventId: String) {
            // The safe call drops the event when no statistic object is set.
            DavinciHolder.getStatistic()?.onEvent(eventId)
        }

        @JvmStatic
        fun onEvent(eventId: String, content: String) {
            DavinciHolder.getStatistic()?.onEvent(eventId, content)
        }

        @JvmStatic
        fun trackEvent(eventId: String, category: String, action: String) {
            // trackEvent passes the id, category and action through unchanged.
            DavinciHolder.getStatistic()?.trackEvent(eventId, category, action)
        }
    }
}
