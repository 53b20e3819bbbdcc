/*
 * Runs a segmentation editor: the user picks an image, a background task builds a mask for it, and
 * the mask is resized, edge-smoothed and shown in a GestureImageView for paint and eraser editing.
 * The final mask is cut out of the original image, cropped and saved as a PNG, and that path is
 * passed to DavinciEditorActivity. The shared state is imagePath, originBitmap, editBitmap and
 * runningTask, plus a mask cached through DeMaskBgUtils. Control runs loadImage, then
 * identifySegment, then refreshSegment, which goes straight on to exportSegment.
 */
package com.dralavo.davinci.editor.segment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.bdtracker.DeMaskBgUtils
import com.bytedance.bdtracker.BackgroundTasks
import com.bytedance.bdtracker.DavinciOutputPaths
import com.bytedance.bdtracker.DavinciStatistics
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.DavinciEditorActivity
import com.dralavo.davinci.editor.DavinciHolder
import com.dralavo.davinci.editor.DeBaseFragment
import com.dralavo.module.davincijni.DavinciNative
import java.io.File

/**
 * Acts as the tool fragment's SegmentOperateListener, so its paint, eraser, undo, redo, brush-size
 * and header actions all land on the GestureImageView.
 */
class SegmentFragment: DeBaseFragment(), SegmentToolFragment.SegmentOperateListener {

    private lateinit var segmentToolFragment: SegmentToolFragment

    /**
     * Only loadImage sets this. While it is null, exportSegment just closes the editor.
     */
    var imagePath: String? = null
        private set
    /**
     * Each new background run overwrites this field, so onDestroy can cancel only the most recent
     * task.
     */
    private var runningTask: BackgroundTasks.TaskHandle? = null
    /**
     * The mask being edited: either the segmenter's output after scaleEdgeSmooth, or the mask
     * cached in DeMaskBgUtils.
     */
    private var editBitmap: Bitmap? = null
    /**
     * The full-size decoded image, decoded again from imagePath on each identify and export run.
     */
    private var originBitmap: Bitmap? = null

    /**
     * Each access calls findViewById on requireView(), so these throw if used before onCreateView
     * or after the view is destroyed.
     */
    private val gestureImageView: GestureImageView get() = requireView().findViewById<GestureImageView>(R.id.gestureImageView)!!
    private val closeSegmentFrag: View get() = requireView().findViewById<View>(R.id.closeSegmentFrag)!!
    private val confirmSegmentFrag: View get() = requireView().findViewById<View>(R.id.confirmSegmentFrag)!!
    private val addSegmentBtn: View get() = requireView().findViewById<View>(R.id.addSegmentBtn)!!

    companion object {
        @JvmStatic
        fun newInstance(): SegmentFragment = SegmentFragment()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This matches the request code passed to openPickerWithTag in setupListeners.
        if (requestCode == 1001) {
            val imagePath = DavinciHolder.getImagePicker()?.resolveResult(requestCode, resultCode, data)
            if (imagePath != null) {
                // Clearing the cached mask makes identifySegment segment the new image instead of
                // reusing the old image's mask.
                DeMaskBgUtils.setMask(null as Bitmap?)
                loadImage(imagePath)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.de_fragment_segment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        runningTask?.cancel(true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // restoreState in initToolFragment reads this back.
        gestureImageView.saveState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initToolFragment must run first, because setupListeners reads the lateinit
        // segmentToolFragment that it assigns.
        initToolFragment(savedInstanceState)
        setupListeners()
    }

    private fun identifySegment() {
        // With no cached mask, segmentation runs in the background; otherwise the cached mask is
        // shown at once.
        if (DeMaskBgUtils.getMask() == null) {
            showProgress(getString(R.string.de_pic_identifying), R.drawable.davinci_make_segment_progress)
            runningTask = BackgroundTasks.runInBackground {
                originBitmap = BitmapFactory.decodeFile(imagePath)
                originBitmap?.run {
                    if (!isRecycled) {
                        editBitmap = DavinciHolder.getSegment()?.applyOverlay(this, MaskPaintOperate.paintColor)
                        //根据当前机型屏幕大小，调整图片大小
                    }
                }

                // Scaling and smoothing happen only when decoding and segmentation both produced
                // bitmaps.
                if (originBitmap != null && editBitmap != null) {
                    originBitmap?.run {
                        if (!isRecycled) {
                            if (originBitmap != null && !originBitmap!!.isRecycled && editBitmap != null && !editBitmap!!.isRecycled) {
                                scaleEdgeSmooth(this)
                            }
                        }
                    }
                }

                // refreshSegment touches views, so it is posted through BackgroundTasks.runOnMainThread rather than called
                // from the background block.
                BackgroundTasks.runOnMainThread {
                    refreshSegment(1)
                }
            }
        } else {
            // This path decodes nothing, so originBitmap keeps whatever an earlier run left in it.
            editBitmap = DeMaskBgUtils.getMask()
            refreshSegment(1)
        }
        // This runs at once, before any background segmentation has finished.
        gestureImageView.setHasChanged(true)
    }

    private fun initToolFragment(savedInstanceState: Bundle?) {
        childFragmentManager.beginTransaction().run {
            segmentToolFragment = SegmentToolFragment.newInstance()
            replace(R.id.editToolLayout, segmentToolFragment, "segment_tool_frag_tag")
            // commitAllowingStateLoss does not throw if the state has already been saved.
            commitAllowingStateLoss()
        }

        savedInstanceState?.run {
            gestureImageView.restoreState(this)
        }

        gestureImageView.setZoomViewShape(0)
    }

    private fun setupListeners() {
        closeSegmentFrag.setOnClickListener {
            finishEditing()
        }
        confirmSegmentFrag.setOnClickListener {
            exportSegment(1)
            DavinciStatistics.Companion.onEvent("DavinciSegmentExportClick")
        }
        addSegmentBtn.setOnClickListener {
            DavinciHolder.getImagePicker()?.openPickerWithTag(this, 3, false, 0, true, 0f, getString(R.string.de_pick_segment_image_tip), 1001)
            DavinciStatistics.Companion.onEvent("DavinciSegmentReplaceBtnClick")
        }
        // The tool fragment also serves as the gesture view's callback.
        segmentToolFragment.run {
            setOperateListener(this@SegmentFragment)
            this@SegmentFragment.gestureImageView.setICallback(this)
        }
    }

    private fun finishEditing() {
        // Only a DavinciEditorActivity host gets closed, but the change flag is cleared either
        // way.
        if (activity is DavinciEditorActivity) {
            (activity as DavinciEditorActivity).closeSegmentFragment()
        }
        gestureImageView.setHasChanged(false)
    }

    private fun showApplyDialog() {
        showDialog(
                msg = getString(R.string.de_do_you_want_do_apply_this_change),
                postTitle = getString(R.string.de_yes),
                callbackPos = { _, _ -> exportSegment(1) },
                negTitle = getString(R.string.de_no),
                callbackNeg = { _, _ -> finishEditing() }
        )
    }

    /**
     * An export value of 2 also logs the head-segment success event. The buttons and the dialog
     * pass 1, while refreshSegment passes 1 after identification and 2 after onHeaderClicked.
     */
    private fun exportSegment(export: Int) {
        if (imagePath != null) {
            // With no usable mask it returns quietly and shows no progress.
            if (editBitmap == null || editBitmap!!.isRecycled) {
                return
            }
            showProgress(getString(R.string.de_pic_editing), R.drawable.davinci_make_segment_progress)
            runningTask = BackgroundTasks.runInBackground {
                originBitmap = BitmapFactory.decodeFile(imagePath)

                val maskBitmap: Bitmap = gestureImageView.segmentBitmap
                // Caching the edited mask lets a later identifySegment on the same image skip
                // segmentation.
                DeMaskBgUtils.setMask(maskBitmap)
                val segment: Bitmap = DeMaskBgUtils.paintModeDstOut(originBitmap!!, maskBitmap)
                val result: Bitmap = cropToRect(segment)
                val exportPath = DavinciOutputPaths.newSegmentPath(context!!)
                val saveSuccess: Boolean = DeMaskBgUtils.saveBitmap(result, exportPath, 100, Bitmap.CompressFormat.PNG)
                BackgroundTasks.runOnMainThread {
                    // The fragment may be detached by the time saving ends, so the UI work is
                    // dropped.
                    if (!isAdded || view == null) return@runOnMainThread
                    hideProgress()

                    if (saveSuccess) {
                        val activity = activity
                        if (activity is DavinciEditorActivity) {
                            if (export == 2) {
                                DavinciStatistics.Companion.onEvent("DavinciHeadSegmentSuccess")
                            }
                            DavinciStatistics.Companion.onEvent("DavinciSegmentAddedEvent")
                            activity.addSegmentImage(exportPath)
                        }
                    } else {
                        showMessage(R.string.de_save_fail)
                    }
                    gestureImageView?.setHasChanged(false)
                }
            }
        } else {
            finishEditing()
        }
    }

    private fun refreshSegment(postOp: Int) {
        // It is posted from background work, so the fragment may already be gone.
        if(!isAdded || view == null) {
            return
        }
        hideProgress()
        // A null mask means segmentation gave nothing, and the user is asked for a portrait
        // picture.
        if (editBitmap == null) {
            showMessage(R.string.de_choose_portrait_pic)
            return
        }

        gestureImageView.setSegmentBitmap(editBitmap)
        // Each successful refresh exports right away, passing postOp through as the export kind.
        exportSegment(postOp)
    }

    override fun selectPaint() {
        gestureImageView.setMaskMode(false)
    }

    override fun selectEraser() {
        gestureImageView.setMaskMode(true)
    }

    override fun undo() {
        gestureImageView.cancelSegment()
    }

    override fun redo() {
        gestureImageView.commitSegment()
    }

    override fun onBrushSizeChanged(brushSize: Int) {
        gestureImageView.setMaskPaintWidth(brushSize)
    }

    override fun onHeaderClicked() {
        showProgress(getString(R.string.de_pic_identifying), R.drawable.davinci_make_segment_progress)

        DavinciStatistics.Companion.onEvent("DavinciHeadSegmentClick")
        // confirmEdit runs only when an earlier run left a live originBitmap.
        if (originBitmap?.isRecycled == false) {
            gestureImageView.confirmEdit()
        }
        // This reuses the originBitmap already decoded and does not decode imagePath again.
        runningTask = BackgroundTasks.runInBackground {
            originBitmap?.run {
                if (!isRecycled) {
                    // This uses applyFilter where identifySegment uses applyOverlay; the same
                    // scaling and smoothing follow.
                    editBitmap = DavinciHolder.getSegment()?.applyFilter(this, MaskPaintOperate.paintColor)

                    //根据当前机型屏幕大小，调整图片大小
                }
            }

            if (originBitmap != null && editBitmap != null) {
                originBitmap?.run {
                    if (!isRecycled) {
                        if (originBitmap != null && !originBitmap!!.isRecycled && editBitmap != null && !editBitmap!!.isRecycled) {
                            scaleEdgeSmooth(this)
                        }
                    }
                }
            }

            BackgroundTasks.runOnMainThread {
                refreshSegment(2)
            }
        }
    }

    private fun scaleEdgeSmooth(originBitmap: Bitmap) {
        if (editBitmap != null) {
            //获取显示图片区域的宽高适应屏幕大小
            var maxX = originBitmap.width
            var maxY = originBitmap.height
            // The target box comes from the original image against the view. With a 1080x1920
            // view, a 600-wide image targets 810x1440, a 2000x3000 image targets 1080x1920, and a
            // 900x1000 image keeps 900x1000.
            if (originBitmap.width < gestureImageView.width * 3 / 4) {
                maxX = gestureImageView.width * 3 / 4
                maxY = gestureImageView.height * 3 / 4
            } else if (originBitmap.width > gestureImageView.width || originBitmap.height > gestureImageView.height) {
                maxX = gestureImageView.width
                maxY = gestureImageView.height
            }
            val scaleX = maxX.toFloat() / editBitmap!!.width
            val scaleY = maxY.toFloat() / editBitmap!!.height
            // The smaller ratio keeps the aspect ratio. A 500x500 mask in an 810x1440 box gets
            // min(1.62, 2.88) = 1.62, which gives 810x810.
            val scale = Math.min(scaleX, scaleY)
            // With filter set to false, scaling uses no bilinear filtering.
            editBitmap = Bitmap.createScaledBitmap(editBitmap!!, (editBitmap!!.width * scale).toInt(), (editBitmap!!.height * scale).toInt(), false)
            DavinciNative.edgeSmooth(editBitmap, 1, 13)
        }
    }

    /**
     * 按有效区域裁剪图片，四周各留 5 像素边距
     */
    private fun cropToRect(segment: Bitmap): Bitmap {
        // Indices 0 to 3 are read as left, top, right and bottom. An empty or inverted rect
        // returns the bitmap uncropped.
        val maxRect: IntArray? = DavinciNative.getRect(segment)
        var bitmap = segment
        if (maxRect != null && maxRect[0] < maxRect[2] && maxRect[1] < maxRect[3]) {
            val start_x = Math.max(maxRect[0] - 5, 0)
            val start_y = Math.max(maxRect[1] - 5, 0)
            // For example, rect [3,10,200,150] on a 300x160 bitmap pads to 0,5 through 205,155,
            // which gives a 205x150 crop clamped to the bitmap.
            val end_x = Math.min(maxRect[2] + 5, segment.width)
            val end_y = Math.min(maxRect[3] + 5, segment.height)
            val region = Rect(start_x, start_y, end_x, end_y)
            bitmap = Bitmap.createBitmap(segment, region.left, region.top, region.width(), region.height())
        }
        return bitmap
    }

    /**
     * When a mask exists, it returns false and shows the apply dialog: "yes" exports and "no"
     * closes the editor.
     */
    fun canExit(): Boolean {
        gestureImageView.run {
            if (hasSegmentMask()) {
                showApplyDialog()
                return false
            }
        }

        return true
    }

    fun hasImagePath(): Boolean {
        return imagePath != null
    }

    fun loadImage(imagePath: String) {
        this.imagePath = imagePath
        //初始化原始缩放参数
        gestureImageView.confirmEdit()
        gestureImageView.run {
            setImageURI(Uri.fromFile(File(imagePath)))
        }
        gestureImageView.refitImage()
        identifySegment()
    }


}
