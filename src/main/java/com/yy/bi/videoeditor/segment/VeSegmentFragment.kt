/*
 * Runs an image cutout editor. It decodes a source image and a mask from paths passed in the
 * arguments and rotates both by the source's EXIF rotation. It shows the source in a
 * GestureImageView and, just before the view first draws, fits the mask to the view off the main
 * thread. A child tool fragment drives the view through the SegmentToolCallback methods, and the
 * view reports back to that tool fragment. Saving cuts the source with the edited mask, crops it
 * to its content, rotates it back and writes it and the preview as PNG files, then tells the
 * hosting VeSegmentActivity on the main thread.
 */
package com.yy.bi.videoeditor.segment

import android.app.ProgressDialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.OneShotPreDrawListener
import com.bytedance.bdtracker.BackgroundTasks
import com.bi.baseui.utils.ToastUtils
import com.dralavo.module.davincijni.DavinciNative
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.VEBaseFragment
import com.yy.bi.videoeditor.report.VESrvMgr
import com.yy.bi.videoeditor.util.ImageExifUtils
import com.yy.bi.videoeditor.util.VeMaskBgUtils
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class VeSegmentFragment : VEBaseFragment(), VeSegmentToolFragment.SegmentToolCallback {

    /**
     * Set only from the arguments in initFromArguments; when it is null, saveSegment exits without
     * writing anything.
     */
    var sourcePath: String? = null
        private set
    private var segmentPath: String? = null//保存抠图像素的图片路径
    private var maskPath: String? = null//保存产品mask的图片路径

    /**
     * Holds the source after EXIF rotation; saveSegment cuts this bitmap with the edited mask.
     */
    private var srcBitmap: Bitmap? = null
    private var maskBitmap: Bitmap? = null
    private var progressDialog: ProgressDialog? = null
    private lateinit var segmentToolFragment: VeSegmentToolFragment
    /**
     * Only the most recently started save or refresh is kept here, so onDestroy cancels just that
     * one.
     */
    private var pendingTask: BackgroundTasks.TaskHandle? = null

    /**
     * Each access looks the view up again through requireView, so these getters throw when there
     * is no view.
     */
    private val gestureImageView: GestureImageView get() = requireView().findViewById<GestureImageView>(R.id.gestureImageView)!!
    private val closeSegmentFrag: View get() = requireView().findViewById<View>(R.id.closeSegmentFrag)!!
    private val confirmSegmentFrag: View get() = requireView().findViewById<View>(R.id.confirmSegmentFrag)!!

    companion object {
        @JvmStatic
        fun newInstance(sourcePath: String, segmentPath: String, maskPath: String): VeSegmentFragment {
            val fragment = VeSegmentFragment()
            val bundle = Bundle()
            bundle.putString("args_source_image_path", sourcePath)
            bundle.putString("args_segment_path", segmentPath)
            bundle.putString("args_mask_path", maskPath)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ve_fragment_segment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        pendingTask?.cancel(true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The saved view state is given back to the view in initFromArguments when
        // savedInstanceState is not null.
        gestureImageView.saveState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run first, because it creates the lateinit segmentToolFragment that
        // initListeners wires up.
        initFromArguments(savedInstanceState)
        initListeners()
    }


    private fun saveSegment() {
        if (sourcePath == null) {
            exitWithoutSaving()
        } else {
            showProgress()
            pendingTask = BackgroundTasks.runInBackground(Runnable {
                // The preview and the mask come from the view's current edit state, not from the
                // decoded files.
                var previewBitmap = gestureImageView.getPreviewBitmap()
                val maskBmp = gestureImageView.getMaskBitmap()
                // Its return value is unused, so it is called for its effect on maskBmp before
                // that mask cuts srcBitmap.
                VeMaskBgUtils.normalizeMask(maskBmp)
                val segmentedBitmap = VeMaskBgUtils.paintModeDstOut(srcBitmap, maskBmp)
                var bitmap = cropToBounds(segmentedBitmap)
                // The source was loaded rotated by exifRotation, so rotating by the negative angle
                // restores the stored orientation; for example, 90 is undone with -90.
                val exifRotation = ImageExifUtils.getInstance().getExifRotation(sourcePath)
                if (abs(exifRotation) != 0) {
                    val matrix = Matrix()
                    matrix.setRotate(-exifRotation.toFloat())
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
                    previewBitmap = Bitmap.createBitmap(previewBitmap!!, 0, 0, previewBitmap.width, previewBitmap.height, matrix, false)
                }
                // Both files are written even if the first write fails, and success needs both
                // writes.
                val segmentSuccess = VeMaskBgUtils.saveBitmap(bitmap, segmentPath, 100, Bitmap.CompressFormat.PNG)//保存抠图像素的图片
                val maskSuccess = VeMaskBgUtils.saveBitmap(previewBitmap, maskPath, 100, Bitmap.CompressFormat.PNG)//保存产品mask的图片
                previewBitmap.recycle()
                bitmap.recycle()
                maskBmp.recycle()
                // The fragment may have been removed while the job ran, so UI work happens only if
                // it is still added and has a view.
                BackgroundTasks.runOnMainThread(Runnable {
                    if (isAdded && view != null) {
                        hideLoading()
                        if (segmentSuccess && maskSuccess) {
                            val activity = activity
                            if (activity is VeSegmentActivity) {
                                activity.onSegmentSaved(segmentPath)
                            }
                        } else {
                            ToastUtils.showToast(R.string.ve_save_fail)
                        }
                        // The changed flag is cleared whether the save succeeded or failed.
                        gestureImageView?.setHasChanged(false)

                    }
                })

            })
        }
    }

    override fun disableMaskMode() {
        gestureImageView.setMaskMode(false)
    }

    override fun enableMaskMode() {
        gestureImageView.setMaskMode(true)
    }

    /**
     * The tool's resetZoom request is handled as the view's undo.
     */
    override fun resetZoom() {
        val segmentImageView = gestureImageView
        segmentImageView.undo()
    }

    /**
     * The tool's resetEdit request is handled as the view's redo.
     */
    override fun resetEdit() {
        gestureImageView.redo()
    }

    override fun setPaintWidth(width: Int) {
        gestureImageView.setMaskPaintWidth(width)
    }

    private fun initFromArguments(savedInstanceState: Bundle?) {
        // commitAllowingStateLoss avoids an exception if state was already saved, and replace
        // swaps in a fresh tool fragment on each onViewCreated.
        val transaction = childFragmentManager.beginTransaction()
        segmentToolFragment = VeSegmentToolFragment.newInstance()
        transaction.replace(R.id.editToolLayout, segmentToolFragment,
                "segment_tool_frag_tag").commitAllowingStateLoss()


        val segmentImageView = gestureImageView
        //抠图控件的ZoomView的形状
        segmentImageView.setZoomViewShape(0)
        if (savedInstanceState != null) {
            //恢复抠图控件的状态
            segmentImageView.restoreState(savedInstanceState)
        }

        val arguments = arguments
        sourcePath = arguments?.getString("args_source_image_path")
        segmentPath = arguments?.getString("args_segment_path")
        maskPath = arguments?.getString("args_mask_path")
        // decodeFile gives null for a missing or unreadable file, and the early return below then
        // leaves the view without an image or a mask refresh.
        maskBitmap = BitmapFactory.decodeFile(maskPath)
        srcBitmap = BitmapFactory.decodeFile(sourcePath)

        if (srcBitmap == null || maskBitmap == null) {
            return
        }


        //处理Bitmap的旋转信息
        val tempSourceBitmap = srcBitmap!!
        val tempMaskBitmap = maskBitmap!!
        val exifRotation = ImageExifUtils.getInstance().getExifRotation(sourcePath)
        if (abs(exifRotation) != 0) {
            val matrix = Matrix()
            // Both bitmaps are rotated by the same angle, which keeps the mask aligned with the
            // source pixels.
            matrix.setRotate(exifRotation.toFloat())
            srcBitmap = Bitmap.createBitmap(tempSourceBitmap, 0, 0, tempSourceBitmap.width, tempSourceBitmap.height, matrix, false)
            maskBitmap = Bitmap.createBitmap(tempMaskBitmap, 0, 0, tempMaskBitmap.width, tempMaskBitmap.height, matrix, false)
        }
        segmentImageView.setImageBitmap(srcBitmap)
        //控件绘制前刷新mask数据
        OneShotPreDrawListener.add(segmentImageView) { refreshMaskInBackground() }
    }


    /**
     * Picks a target box, then scales the mask by the smaller ratio so it fits that box with its
     * aspect ratio kept. For example, a 1080x1440 view and a 600x800 source give a box of
     * 810x1080, because 600 < 810. A 600x800 mask then gets scale 1.35 and becomes 810x1080. A
     * source that fits inside the view and is at least 3/4 as wide keeps its own size as the box.
     */
    private fun scaleMask(source: Bitmap) {
        val tempMask = maskBitmap
        if (tempMask != null) {
            var newWidth = source.width
            var newHeight = source.height
            // Integer division truncates, so a view width of 1081 gives 810.
            if (source.width < gestureImageView.width * 3 / 4) {
                //如果图片宽度小于控件宽度的3/4，则按控件宽高的3/4进行缩放
                newWidth = gestureImageView.width * 3 / 4
                newHeight = gestureImageView.height * 3 / 4
            } else if ((source.width > gestureImageView.width || source.height > gestureImageView.height)) {
                //如果图片宽或高超过控件，则按控件宽高进行缩放
                newWidth = gestureImageView.width
                newHeight = gestureImageView.height
            }

            //计算当前Mask和控件的缩放比例
            val widthScale = newWidth / tempMask.width.toFloat()
            val heightScale = newHeight / tempMask.height.toFloat()
            //取widthScale和heightScale中的最小值作为缩放因子，保证图片的原始比例
            val scale = min(widthScale, heightScale)
            //保证原始比例情况下对Mask进行缩放
            maskBitmap = Bitmap.createScaledBitmap(tempMask, (tempMask.width * scale).toInt(), (tempMask.height * scale).toInt(), false)
            DavinciNative.edgeSmooth(maskBitmap, 1, 13)
        }
    }

    /**
     * getRect is read as left, top, right, bottom. The box is padded by 5 pixels and clamped to
     * the bitmap. For example, [10,20,110,220] in a 200x200 bitmap gives 5,15,115,200, a 110x185
     * crop. A null or empty box returns the input unchanged.
     */
    private fun cropToBounds(bitmap: Bitmap): Bitmap {
        var resultBitmap = bitmap
        val bounds = DavinciNative.getRect(bitmap)
        if (bounds != null && bounds[0] < bounds[2] && bounds[1] < bounds[3]) {
            val left = max(bounds[0] - 5, 0)
            val top = max(bounds[1] - 5, 0)
            val right = min(bounds[2] + 5, bitmap.width)
            val bottom = min(bounds[3] + 5, bitmap.height)
            val rect = Rect(left, top, right, bottom)
            resultBitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height())
        }
        return resultBitmap
    }

    private fun initListeners() {
        closeSegmentFrag.setOnClickListener {
            exitWithoutSaving()
        }

        confirmSegmentFrag.setOnClickListener {
            // The completion event is reported before the save starts, whatever its result.
            VESrvMgr.getInstance().statSrv.onEvent("MaterialEditAddSegmentComplete")
            saveSegment()
        }

        // This wiring runs both ways: tool requests reach this fragment, and view callbacks reach
        // the tool fragment.
        segmentToolFragment.setCallback(this)
        val segmentImageView = gestureImageView
        segmentImageView.setICallback(segmentToolFragment)
    }

    /**
     * Returns true when there is nothing to undo, so the caller may go back. With edits, it shows
     * the discard dialog and returns false.
     */
    fun handleBackPress(): Boolean {
        val segmentImageView = gestureImageView
        return if (segmentImageView.canUndo()) {
            confirmDiscard()
            false
        } else {
            true
        }
    }

    /**
     * Only a VeSegmentActivity host is told about the close, but the view's changed flag is
     * cleared in every case.
     */
    private fun exitWithoutSaving() {
        val activity = activity
        if (activity is VeSegmentActivity) {
            activity.onSegmentClosed()
        }
        gestureImageView.setHasChanged(false)
    }

    private fun confirmDiscard() {
        // This throws if the fragment is not attached to a context.
        val context = context!!
        val builder = AlertDialog.Builder(context)
        builder.setMessage(R.string.ve_do_you_want_do_apply_this_change)
        // Choosing no discards the edits and closes, while choosing ok runs the same save as the
        // confirm button.
        builder.setNegativeButton(R.string.video_no) { dialog, which -> exitWithoutSaving() }
        builder.setPositiveButton(R.string.video_ok) { dialog, which -> saveSegment() }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Lazily creates one dialog that is reused for both saving and mask refreshing, and shows it
     * only if it is not already showing.
     */
    private fun showProgress() {

        if (progressDialog == null) {

            progressDialog = ProgressDialog(context)

            progressDialog!!.setCanceledOnTouchOutside(false)

            progressDialog!!.setMessage(getText(R.string.clip_please_wait))

        }

        if (!progressDialog!!.isShowing) {

            progressDialog!!.show()

        }

    }

    private fun hideLoading() {

        // The isAdded check skips dismissing once the fragment has left its host.
        if (progressDialog != null && progressDialog!!.isShowing && isAdded) {

            progressDialog!!.dismiss()

        }

    }

    /**
     * If either bitmap is missing or recycled, scaling is skipped, but showMaskOnView is still
     * posted so the progress dialog gets hidden.
     */
    private fun refreshMaskInBackground() {
        showProgress()
        pendingTask = BackgroundTasks.runInBackground(Runnable {
            if (maskBitmap != null && !maskBitmap!!.isRecycled && srcBitmap != null && !srcBitmap!!.isRecycled) {
                scaleMask(srcBitmap!!)
            }

            BackgroundTasks.runOnMainThread(Runnable {
                //更新Mask
                showMaskOnView()
            })
        })

    }

    private fun showMaskOnView() {
        // The fragment may be gone by the time this main-thread callback runs.
        if (!isAdded || view == null) {
            return
        }
        hideLoading()
        if (maskBitmap == null) {
            return
        }
        gestureImageView?.setMaskBitmap(maskBitmap)
    }


}
