/*
 * Observes the recording state and keeps the camera button flags, the effect list's hiding of
 * unselected items and the effect list's scrolling in step with it. NONE resets everything,
 * RECORDING hides and locks, and FINISH marks completion while keeping the list locked.
 */
package com.yy.bi.videoeditor.component

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.yy.bi.videoeditor.component.camera.CenterLayoutManager
import com.yy.bi.videoeditor.component.camera.FastFlingRecyclerView
import com.yy.bi.videoeditor.record.RecordState

class InputCameraComponentSetFragmentInlinedAlsoLambda5 internal constructor(
    private val view: FastFlingRecyclerView,
    activity: FragmentActivity,
    private val component: InputCameraComponent,
    fragment: Fragment
) : Observer<RecordState> {
    override fun onChanged(state: RecordState?) {
        // A null state returns at once, and any state other than the three handled here changes
        // nothing.
        when (state ?: return) {
            RecordState.NONE -> {
                component.cameraButton?.recording = false
                component.cameraButton?.recordFinish = false
                component.effectAdapter?.hideUnselected = false
                // Rebinds every effect item with payload 2 so the adapter can apply the hiding
                // change. With no adapter the count falls back to 0.
                component.effectAdapter?.notifyItemRangeChanged(
                    0,
                    component.effectAdapter?.itemCount ?: 0,
                    2
                )
                (view.layoutManager as? CenterLayoutManager)?.scrollEnabled = true
            }
            RecordState.RECORDING -> {
                component.cameraButton?.recording = true
                component.effectAdapter?.hideUnselected = true
                component.effectAdapter?.notifyItemRangeChanged(
                    0,
                    component.effectAdapter?.itemCount ?: 0,
                    2
                )
                (view.layoutManager as? CenterLayoutManager)?.scrollEnabled = false
            }
            // FINISH leaves the recording flag and hideUnselected as RECORDING set them.
            RecordState.FINISH -> {
                component.cameraButton?.recordFinish = true
                component.effectAdapter?.notifyItemRangeChanged(
                    0,
                    component.effectAdapter?.itemCount ?: 0,
                    2
                )
                (view.layoutManager as? CenterLayoutManager)?.scrollEnabled = false
            }
            else -> {
            }
        }
    }

}
