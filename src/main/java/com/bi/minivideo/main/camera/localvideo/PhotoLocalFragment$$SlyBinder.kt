package com.bi.minivideo.main.camera.localvideo

import android.os.Message
import com.bytedance.bdtracker.if_
import com.bytedance.bdtracker.le1
import java.lang.ref.WeakReference

class `PhotoLocalFragment$$SlyBinder` internal constructor(fragment: PhotoLocalFragment,
                                 private val messageDispatcher: le1) : le1.b {

    /**
     * A weak reference lets the fragment be garbage collected while this binder stays registered.
     */
    private val target: WeakReference<PhotoLocalFragment> = WeakReference(fragment)

    override fun handlerMessage(message: Message) {
        val fragment = target.get()
        if (fragment == null) {
            return
        }

        val obj = message.obj
        if (obj is if_) {
            fragment.onItemRemove(obj)
        }
    }

    override fun messages(): ArrayList<le1.a> {
        val list = arrayListOf<le1.a>()

        // Subscribes onItemRemove to if_ events; the fragment has only this one handler.
        list.add(le1.a(if_::class.java, true, false, 0L))
        return list
    }
}
