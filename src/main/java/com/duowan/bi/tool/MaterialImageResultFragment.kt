/*
 * Shows a generated image at the fragment's full width, keeping the image's own aspect ratio.
 * onCreate reads image_path, initView reads the image bounds to get the ratio, and initData
 * registers a layout listener. That listener sets the height once the root width is known, then
 * unregisters itself.
 */
package com.duowan.bi.tool

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.bi.basesdk.pojo.MaterialItem
import com.duowan.bi.R

/**
 * 结果页，显示生成图
 */
class MaterialImageResultFragment : MaterialEditResultBaseFragment(), ViewTreeObserver.OnGlobalLayoutListener {
    private var imagePath: String? = null
    /**
     * A value of 0 means no ratio yet; onGlobalLayout does nothing then and keeps listening.
     */
    private var aspectRatio = 0f

    companion object

    private fun updateSizes() {
        imagePath ?: return
        val options = BitmapFactory.Options()
        // Only the dimensions are decoded, so no pixel memory is allocated.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, options)
        // For a 1080x1920 image the ratio is 0.5625.
        aspectRatio = options.outWidth.toFloat() / options.outHeight.toFloat()
    }

    override fun onGlobalLayout() {
        if (aspectRatio == 0f) return
        // With a root width of 720 and a ratio of 0.5625, the height is 1280.
        val height = rootView?.width?.div(aspectRatio) ?: return

        // -1 is MATCH_PARENT.
        requireView().findViewById<ImageView>(R.id.imageView)!!.layoutParams.width = -1
        requireView().findViewById<ImageView>(R.id.imageView)!!.layoutParams.height = height.toInt()

        // Removing the listener here makes the sizing run only once.
        rootView?.viewTreeObserver?.removeGlobalOnLayoutListener(this)
    }

    override fun onContentError() {}

    override fun createView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.material_image_result_fragment, null, false)
    }

    override fun initView() {

        if (null != imagePath) {
            updateSizes()
        }
    }


    override fun initData() {
        rootView?.viewTreeObserver?.addOnGlobalLayoutListener(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (null != arguments) {
            arguments?.apply {
                getSerializable("material_item") as MaterialItem
                imagePath = getString("image_path")
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
