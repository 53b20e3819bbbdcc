package com.yy.bi.videoeditor.component

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.yy.bi.videoeditor.component.camera.CenterLayoutManager
import com.yy.bi.videoeditor.component.camera.FastFlingRecyclerView
import com.yy.bi.videoeditor.record.RecordState

/**
 * Observes recording state to keep the record button, the effect list's item visibility and its
 * scrolling in step; activity and fragment are taken but not kept.
 */
class InputCameraComponentSetFragmentInlinedAlsoLambda5 internal constructor(
    private val view: FastFlingRecyclerView,
    activity: FragmentActivity,
    private val component: InputCameraComponent,
    fragment: Fragment
) : Observer<RecordState> {
    override fun onChanged(state: RecordState?) {
        // A null state is ignored and leaves the UI as it was.
        when (state ?: return) {
            RecordState.NONE -> {
                InputCameraComponent.getCameraButton(component)?.setRecording(false)
                InputCameraComponent.getCameraButton(component)?.setRecordFinish(false)
                InputCameraComponent.getEffectAdapter(component)?.setHideUnselected(false)
                // Payload 2 asks for a partial rebind of every item instead of a full redraw; a
                // missing adapter gives a count of 0.
                InputCameraComponent.getEffectAdapter(component)?.notifyItemRangeChanged(
                    0,
                    InputCameraComponent.getEffectAdapter(component)?.itemCount ?: 0,
                    2
                )
                (view.layoutManager as? CenterLayoutManager)?.setScrollEnabled(true)
            }
            RecordState.RECORDING -> {
                InputCameraComponent.getCameraButton(component)?.setRecording(true)
                // While recording only the selected effect shows and scrolling is locked, so the
                // chosen effect cannot change mid-recording.
                InputCameraComponent.getEffectAdapter(component)?.setHideUnselected(true)
                InputCameraComponent.getEffectAdapter(component)?.notifyItemRangeChanged(
                    0,
                    InputCameraComponent.getEffectAdapter(component)?.itemCount ?: 0,
                    2
                )
                (view.layoutManager as? CenterLayoutManager)?.setScrollEnabled(false)
            }
            RecordState.FINISH -> {
                // Hidden items stay hidden and scrolling stays locked until the state returns to
                // NONE.
                InputCameraComponent.getCameraButton(component)?.setRecordFinish(true)
                InputCameraComponent.getEffectAdapter(
                    component
                )?.notifyItemRangeChanged(
                    0,
                    InputCameraComponent.getEffectAdapter(component)?.itemCount ?: 0,
                    2
                )
                (view.layoutManager as? CenterLayoutManager)?.setScrollEnabled(false)
            }
            else -> {
            }
        }
    }

}
