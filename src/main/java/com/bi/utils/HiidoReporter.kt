/*
 * Forwards counted events to HiidoSDK and writes each one to the debug log with its id, label and
 * extras.
 */
package com.bi.utils

import com.bytedance.bdtracker.LoginShortcuts
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property
import com.yy.mobile.util.log.MLog
import java.util.LinkedHashMap

/**
 * Thin wrapper over Hiido counted events; LoginShortcuts.getUid() supplies the first argument to every call.
 */
object HiidoReporter {

    private val pref: MutableMap<String, String> = LinkedHashMap()

    /**
     * A null map takes the three-argument Hiido call with no properties; otherwise the map is
     * first converted to a Property via PropertyUtils and is logged as well.
     */
    fun reportEvent(eid: String, label: String, map: Map<String, String>?) {
        if (map != null) {
            HiidoSDK.instance().reportTimesEvent(
                LoginShortcuts.getUid(), eid, label,
                PropertyUtils.toProperty(map)
            )
            MLog.debug("HiidoReporter", "report:$eid $label $map")
        } else {
            HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), eid, label)
            MLog.debug("HiidoReporter", "report:$eid $label")
        }
    }

    /**
     * Use this when a Property is already built, which skips the map conversion.
     */
    fun reportEventWithProperty(eid: String, label: String, property: Property) {
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), eid, label, property)
        MLog.debug("HiidoReporter", "report:$eid $label $property")
    }
}
