/*
 * Exposes debug client events as LiveData. The first use of this object registers it as
 * OfDebugClient's listener, and postValue passes each event from the socket threads to the main
 * thread.
 */
package com.bi.minivideo.ofdebug

import androidx.lifecycle.MutableLiveData
import com.yy.mobile.util.log.MLog

object OfDebugCmdLiveData : MutableLiveData<OfDebugEvent>() {

    private val tag = "OfDebugCmdLiveData"

    private val cmdReceiver: (OfDebugEvent) -> Unit = {
        MLog.info(tag, "receive OfDebugEvent")
        postValue(it)
    }

    init {
        OfDebugClient.setListener(cmdReceiver)
    }

    override fun onActive() {
        // do nothing here
    }

    override fun onInactive() {
        // do nothing here
    }

}
