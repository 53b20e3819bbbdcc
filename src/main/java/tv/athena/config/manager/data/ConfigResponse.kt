/*
 * Serializable holder for one config response: result code, key-value configs, keys to delete, and
 * the bss code, mode and version. The copy constructor gives a copy whose map and list can change
 * without touching the source.
 */
package tv.athena.config.manager.data

import java.io.Serializable

/**
 * The configs of one bssCode as the server sends them; also what the cache file holds.
 */
class ConfigResponse() : Serializable {
    var result: Int = 0
    var configs: MutableMap<String, String> = HashMap()
    var deletes: MutableList<String> = ArrayList()
    var extendInfo: String? = ""
    var bssCode: String = ""
    var bssMode: String = "all"
    var bssVersion: Long = 0

    constructor(other: ConfigResponse) : this() {
        result = other.result
        // New HashMap and ArrayList, so edits to the copy's configs or deletes leave other's
        // untouched; strings are shared, being immutable.
        configs = HashMap(other.configs)
        deletes = ArrayList(other.deletes)
        extendInfo = other.extendInfo
        bssCode = other.bssCode
        bssMode = other.bssMode
        bssVersion = other.bssVersion
    }

    companion object {
        /**
         * Fixed, so serialized instances keep reading back after compatible changes to the class.
         */
        private const val serialVersionUID = 1L
    }
}
