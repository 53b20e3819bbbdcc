/*
 * Keeps a push option and lazily creates its listener by reflection; install must run before
 * resolveListener, which otherwise returns null.
 */
package com.duowan.dwpush

class PushManager private constructor(){
    companion object {
        private var listener: PushListener? = null
        private var option: PushOption? = null

        @JvmStatic
        fun install(option: PushOption) {
            synchronized(this) {
                PushManager.option = option
            }
        }

        @JvmStatic
        fun resolveListener(): PushListener? {
            // Once created the listener is cached and returned without locking, so a later install
            // does not replace it.
            val listener = PushManager.listener
            if (listener != null) {
                return listener
            }

            synchronized(this) {
                val option = PushManager.option
                if (option != null) {
                    try {
                        // A null class leaves the listener null, so the next call tries again; any
                        // exception from newInstance is rethrown as a RuntimeException.
                        PushManager.listener = option.onPushListener?.newInstance()
                    } catch (e: Exception) {
                        throw RuntimeException("newInstance from ${option.onPushListener} failed!")
                    }
                }
            }

            return PushManager.listener
        }
    }
}
