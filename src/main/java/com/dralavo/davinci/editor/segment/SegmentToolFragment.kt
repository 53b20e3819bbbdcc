/*
 * Builds the control panel for the image segmentation tool: brush and eraser buttons, a size seek
 * bar, undo and redo buttons, and a header. Each user action is forwarded to a host-supplied
 * SegmentOperateListener. The host pushes undo/redo availability back through onStateChanged.
 * setOperateListener must run before the user touches any control, and onStateChanged only works
 * while the view exists. Seek bar value, brush/eraser choice and undo/redo flags are written to
 * the saved-state Bundle and reapplied in onViewCreated.
 */
package com.dralavo.davinci.editor.segment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import com.dralavo.davinci.R
import android.widget.TextView
import kotlin.jvm.JvmStatic

/**
 * 图像分割工具面板
 */
class SegmentToolFragment : Fragment(), SegmentStateListener {

    /**
     * lateinit, so any click or seek bar release before setOperateListener has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var iSegmentOperateListener: SegmentOperateListener

    /**
     * Each getter looks the view up again on every access through requireView, so these properties
     * throw IllegalStateException outside the span from onCreateView to onDestroyView.
     */
    private val segmentSeekBar: SeekBar get() = requireView().findViewById<SeekBar>(R.id.segmentSeekBar)!!
    private val progressTv: TextView get() = requireView().findViewById<TextView>(R.id.progressTv)!!
    private val segmentPaint: View get() = requireView().findViewById<View>(R.id.segmentPaint)!!
    private val segmentEraser: View get() = requireView().findViewById<View>(R.id.segmentEraser)!!
    private val undoBtn: View get() = requireView().findViewById<View>(R.id.undoBtn)!!
    private val redoBtn: View get() = requireView().findViewById<View>(R.id.redoBtn)!!
    private val segmentHeader: View get() = requireView().findViewById<View>(R.id.segmentHeader)!!

    companion object {
        /**
         * Lets Java callers write SegmentToolFragment.newInstance() without going through
         * Companion.
         */
        @JvmStatic
        fun newInstance(): SegmentToolFragment = SegmentToolFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.de_fragment_segment_tool, container, false)
    }

    /**
     * Only the brush's selected flag is stored; on restore the eraser is always set to its
     * opposite. Undo/redo availability is kept in the buttons' isSelected flags, so those flags
     * are what gets saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.run {
            putInt("save_key_seek_bar_num", segmentSeekBar.progress)
            putBoolean("save_key_segment_paint_selected", segmentPaint.isSelected)
            putBoolean("save_key_can_undo", undoBtn.isSelected)
            putBoolean("save_key_can_redo", redoBtn.isSelected)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On a fresh start only the brush is marked selected; the seek bar keeps its layout
        // default.
        if (savedInstanceState == null) { //默认选中画笔
            segmentPaint.isSelected = true
        } else {
            val progress = savedInstanceState.getInt("save_key_seek_bar_num")
            segmentSeekBar.progress = progress
            // The label is set by hand because the seek bar listener is attached only later, in
            // initListeners, so setting progress here does not update the text.
            progressTv.text = progress.toString()
            if (savedInstanceState.getBoolean("save_key_segment_paint_selected")) {
                segmentPaint.isSelected = true
                segmentEraser.isSelected = false
            } else {
                segmentPaint.isSelected = false
                segmentEraser.isSelected = true
            }
            undoBtn.isSelected = savedInstanceState.getBoolean("save_key_can_undo")
            redoBtn.isSelected = savedInstanceState.getBoolean("save_key_can_redo")
        }
        // Listeners are attached after state is restored, so the restore steps above do not
        // trigger them.
        initListeners()
    }

    private fun initListeners() {
        undoBtn.setOnClickListener {
            iSegmentOperateListener.undo()
        }
        redoBtn.setOnClickListener {
            iSegmentOperateListener.redo()
        }
        // Brush and eraser are mutually exclusive: each click selects one, clears the other, then
        // notifies the listener.
        segmentPaint.setOnClickListener {
            segmentPaint.isSelected = true
            segmentEraser.isSelected = false
            iSegmentOperateListener.selectPaint()
        }
        segmentEraser.setOnClickListener {
            segmentPaint.isSelected = false
            segmentEraser.isSelected = true
            iSegmentOperateListener.selectEraser()
        }
        segmentSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // The label follows every intermediate value while dragging, including programmatic
            // changes.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                progressTv.text = progress.toString() + ""
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // The host hears the new size only once, when the drag ends, rather than on every
            // step.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                iSegmentOperateListener.onBrushSizeChanged(seekBar?.progress as Int)
            }
        })
        segmentHeader.setOnClickListener {
            iSegmentOperateListener.onHeaderClicked()
        }

    }

    /**
     * Must be called before the user can interact, since every control dereferences this listener.
     */
    fun setOperateListener(listener: SegmentOperateListener) {
        this.iSegmentOperateListener = listener
    }

    /**
     * Implemented by the host to receive the panel's actions; the fragment calls each method from
     * the matching control's listener.
     */
    interface SegmentOperateListener {

        /**
         * 顶部区域点击回调
         */
        fun onHeaderClicked()

        /**
         * 撤销
         */
        fun undo()

        /**
         * 重做
         */
        fun redo()

        /**
         * 画笔选中回调
         */
        fun selectPaint()

        /**
         * 橡皮擦选中回调
         */
        fun selectEraser()

        /**
         * 更改画笔/橡皮擦大小
         */
        fun onBrushSizeChanged(progress: Int)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Availability is shown through isSelected, not isEnabled, so the buttons stay clickable and
     * still call undo/redo. The flags are written only when they differ from the current state.
     */
    override fun onStateChanged(canUndo: Boolean, canRedo: Boolean) {
        if (undoBtn.isSelected != canUndo) {
            undoBtn.isSelected = canUndo
        }
        if (redoBtn.isSelected != canRedo) {
            redoBtn.isSelected = canRedo
        }
    }
}
