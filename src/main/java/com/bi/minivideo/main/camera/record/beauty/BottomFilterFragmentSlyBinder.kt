package com.bi.minivideo.main.camera.record.beauty

import android.os.Message
import com.bytedance.bdtracker.af
import com.bytedance.bdtracker.le1
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * Holds the fragment weakly so that a pending message never keeps a destroyed fragment alive.
 */
class `BottomFilterFragment$$SlyBinder` internal constructor(target: BottomFilterFragment, messageDispatcher: le1) : le1.b {
    private val target: WeakReference<BottomFilterFragment> = WeakReference(target)
    private val messageDispatcher: le1 = messageDispatcher



    override fun handlerMessage(msg: Message) {
        // Once the fragment is gone, messages are ignored.
        val target = target.get() ?: return
        if (msg.obj is af) {
            target.onFilterItemAdd(msg.obj as af)
        }
    }

    override fun messages(): ArrayList<le1.a> {
        val list = ArrayList<le1.a>()
        // Subscribes to af messages only; the extra arguments are passed as given.
        list.add(le1.a(af::class.java, true, false, 0.toLong()))
        return list
    }
}
