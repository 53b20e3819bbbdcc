/*
 * A DialogFragment base that filters show() against duplicate or invalid showing, turns show and
 * dismiss failures into log lines, and keeps two flags. creating is set once super.show has queued
 * the dialog and is cleared in onViewCreated, so a second show() in that window is refused.
 * showing is set at the same point, cleared by any dismiss, onDestroyView or onDetach, and
 * reported by isShowing. Each created view registers this fragment with EventBus, and
 * onDestroyView removes it.
 */
package com.bi.baseui.basecomponent

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.fragment.app.FragmentManager

import com.bytedance.bdtracker.EventBus
import com.yy.mobile.util.log.MLog

/**
 * @Description     限定对DialogFragment在使用时的通用场景
 * 1. 入参一定保证不为空
 * 2. 保证在全生命周期中只有一个
 * 3. 集中处理析构逻辑
 */
open class BaseDialogFragment : androidx.fragment.app.DialogFragment() {

    companion object {
        const val TAG = "BaseDialogFragment"
    }

    private var creating: Boolean = false

    private var showing: Boolean = false


    fun showFragment(fragment: androidx.fragment.app.Fragment, tag: String) {
        try {
            // The dialog is added to the given fragment's child manager, and any exception from
            // show is logged, not thrown.
            val fragmentManager = fragment.childFragmentManager
            show(fragmentManager, tag)
        } catch (e: Exception) {
            MLog.error(TAG, "Dialog show failed:$e")
        }
    }

    open fun isShowing():Boolean{
        return showing
    }


    override fun dismiss() {
        try {
            showing = false
            // dismiss() goes through the state-loss variant, so dismissing after
            // onSaveInstanceState does not throw.
            super.dismissAllowingStateLoss()
        } catch (t: Throwable) {
            MLog.info(TAG, "Dismiss Error! Dismiss now Hash: %d TAG:%s", hashCode(), tag)
        }
    }

    override fun dismissAllowingStateLoss() {
        try {
            showing = false
            super.dismissAllowingStateLoss()
        } catch (t: Throwable) {
            MLog.info(TAG, "DismissAllowingStateLoss Error! Dismiss now Hash: %d TAG:%s", hashCode(), tag)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        MLog.debug(TAG, "onAttach! ")
    }

    override fun onDestroyView() {
        // Undoes the EventBus.register done in onViewCreated, before the view is torn down.
        EventBus.removeObserver(this)
        super.onDestroyView()
        this.creating = false
        this.showing = false
        MLog.info(TAG, "Dialog had destroyed! Hash: %d TAG:%s", hashCode(), tag)
    }

    override fun onDetach() {
        super.onDetach()
        this.creating = false
        this.showing = false
        MLog.debug(TAG, "onDetach! ")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view now exists, so the creating guard in show() is lifted.
        this.creating = false
        EventBus.register(this)
        MLog.info(TAG, "onViewCreated created!!")
    }

    /**
     * @param manager 对于传入的fragmentmanager进行一些过滤
     */
    override fun show(manager: FragmentManager, tag: String?) {
        // A second call in this window would add the same fragment twice, so it is refused and the
        // caller's stack trace is logged.
        if (creating) {
            MLog.warn(
                TAG,
                "Maybe Something Error! Fragment is Creating!!!! Trace: %s",
                Log.getStackTraceString(Exception())
            )
            return
        }

        // Committing on a saved or destroyed manager would throw, so the call is dropped.
        if (manager.isStateSaved || manager.isDestroyed) {
            MLog.warn(TAG, "Fragment Manager State Invalid!show now Hash: %d TAG:%s", hashCode(), tag)
            return
        }
        // If the fragment is already attached and has a live dialog, it is just shown again. With
        // no dialog, the stale entry is removed and the code falls through to a fresh show.
        if (isAdded || manager.fragments.contains(this)) {
            if (dialog != null) {
                manager.beginTransaction().show(this).commit()
                MLog.info(TAG, "Fragment had Added! show now Hash: %d TAG:%s", hashCode(), tag)

                return
            } else {
                manager.beginTransaction().remove(this).commitAllowingStateLoss()
                MLog.info(TAG, "Remove pre destoryed dialog! show now Hash: %d TAG:%s", hashCode(), tag)
            }
        }


        try {
            MLog.info(TAG, "Start create View! Hash:%d TAG:%s", hashCode(), tag)
            super.show(manager, tag)
            // The flags are set after super.show, so a show that throws leaves them false.
            this.creating = true
            this.showing = true
        } catch (t: Throwable) {
            MLog.info(TAG, "Remove pre destoryed dialog! show now Hash: %d TAG:%s", hashCode(), tag)
        }
    }

}
