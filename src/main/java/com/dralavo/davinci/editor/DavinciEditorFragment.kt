/*
 * Runs an image editor: a DavinciView canvas holds layers (segment photo, background, mask,
 * stickers, text), and three child panels for background, sticker and text send user choices back
 * through listener callbacks. onAttach binds the host activity as the callback, and onViewCreated
 * restores saved layers, wires the buttons and listeners, then shows the background panel.
 * Background, mask and sticker images are loaded with Glide at a size taken from
 * DavinciSizeUtils.decodeSize and become layers through LayerFactory once they arrive. The segment
 * picker's result returns through onActivityResult to the hosting DavinciEditorActivity. The done
 * button exports the canvas to a file on a background thread.
 */
package com.dralavo.davinci.editor

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.OneShotPreDrawListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bytedance.bdtracker.BackgroundTasks
import com.bytedance.bdtracker.DavinciOutputPaths
import com.bytedance.bdtracker.DavinciSizeUtils
import com.bytedance.bdtracker.DavinciStatistics
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.layers.BaseLayer
import com.dralavo.davinci.editor.layers.LayerFactory
import com.dralavo.davinci.editor.layers.TextLayer
import com.dralavo.davinci.editor.module.bean.BgItem
import com.dralavo.davinci.editor.module.bean.StickerItem
import com.dralavo.davinci.widget.DavinciView

/**
 * Main image editing and exporting page class
 */
class DavinciEditorFragment : DeBaseFragment(), StickerMainFragment.StickerListener,
    BgMainFragment.BgMainCallback, TextMainFragment.TextEditListener,
    DavinciView.DavinciCallback {
    /**
     * Host callback, notified when the exported image is ready and when text editing is requested
     */
    private var callback: DavinciEditorCallback? = null

    /**
     * Current selected background id
     */
    private var bgId: String? = null

    /**
     * Current selected sticker id
     */
    private var stickerId: String? = null

    /**
     * Each getter looks the view up again through requireView(), so these can only be read while
     * the fragment has a view. Outside that window requireView throws.
     */
    private val davinciView: DavinciView get() = requireView().findViewById<DavinciView>(R.id.davinciView)!!
    private val undoBtn: View get() = requireView().findViewById<View>(R.id.undoBtn)!!
    private val redoBtn: View get() = requireView().findViewById<View>(R.id.redoBtn)!!
    private val backBtn: View get() = requireView().findViewById<View>(R.id.backBtn)!!
    private val doneBtn: View get() = requireView().findViewById<View>(R.id.doneBtn)!!
    private val addSegmentBtn: View get() = requireView().findViewById<View>(R.id.addSegmentBtn)!!

    /**
     * Reuses a panel that the child FragmentManager restored under its tag after recreation, and
     * creates a new one only when none exists. This keeps showEditPanel from adding a second copy.
     */
    private val bgMainFragment by lazy {
        childFragmentManager.findFragmentByTag(TAG_BG_MAIN) as? BgMainFragment ?: BgMainFragment.newInstance()
    }
    private val stickerMainFragment by lazy {
        childFragmentManager.findFragmentByTag(TAG_STICKER_MAIN) as? StickerMainFragment
            ?: StickerMainFragment.newInstance()
    }
    private val textMainFragment by lazy {
        childFragmentManager.findFragmentByTag(TAG_TEXT_MAIN) as? TextMainFragment ?: TextMainFragment.newInstance()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.de_fragment_davinci_editor, container, false)
    }

    /**
     * Fails fast when the host does not implement DavinciEditorCallback, so callback is set from
     * here until onDetach clears it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DavinciEditorCallback) {
            callback = context
        } else {
            throw RuntimeException("$context must implement DavinciEditorCallback")
        }
    }

    /**
     * Once this is cleared, an export that finishes later finds callback null and delivers
     * nothing.
     */
    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The safe call covers a state save that happens after the view is destroyed, when the
        // view is null.
        view?.findViewById<DavinciView>(R.id.davinciView)?.saveLayerState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Layers are restored only on recreation, from the same bundle that onSaveInstanceState
        // passes to saveLayerState.
        if (savedInstanceState != null) {
            davinciView.restoreLayerState(savedInstanceState)
        }
        bindClickListeners()
        runOnPreDraw()
        showEditPanel(TAG_BG_MAIN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the segment picker's request is handled. The result is ignored when DavinciHolder
        // has no picker, when the picker resolves nothing, or when the host is not a
        // DavinciEditorActivity.
        if (requestCode == REQ_PICK_SEGMENT) {
            val picker = DavinciHolder.getImagePicker()
            val result = picker?.resolveResult(requestCode, resultCode, data)
            val activity = activity
            if (result != null && activity is DavinciEditorActivity) {
                activity.onSegmentPicked(result)
            }
        }
    }

    /**
     * Invalidates the canvas once, just before its first draw after layout; the listener then
     * removes itself.
     */
    private fun runOnPreDraw() {
        OneShotPreDrawListener.add(davinciView) {
            davinciView.invalidate()
        }
    }

    private fun bindClickListeners() {
        // The undo button removes the selected layer, and its selected state follows canUndo
        // through onSelectionChanged.
        undoBtn.setOnClickListener {
            davinciView.removeSelectedLayer()
            DavinciStatistics.onEvent("DavinciEditUndoClick")
        }

        redoBtn.setOnClickListener {
            davinciView.restoreLayer()
            DavinciStatistics.onEvent("DavinciEditRedoClick")
        }

        backBtn.setOnClickListener {
            activity?.onBackPressed()
        }

        // When canUndo is false, no export happens and the user is asked to add a segment instead.
        // The statistics below are sent as soon as the delayed export is scheduled, not when it
        // finishes.
        doneBtn.setOnClickListener {
            if (!davinciView.canUndo()) {
                showAddSegmentDialog()
            } else {
                exportImage()
                bgId?.let { DavinciStatistics.onEvent("DavinciBgSelectClick", it) }
                stickerId?.let { DavinciStatistics.onEvent("DavinciStickerSelectClick", it) }
                DavinciStatistics.trackEvent(
                    "DavinciEditCompleteClick", bgId ?: "", stickerId ?: ""
                )
                DavinciStatistics.onEvent("DavinciTextLayerCount", davinciView.layerCount.toString())
            }
        }

        addSegmentBtn.setOnClickListener {
            openSegmentPicker()
            DavinciStatistics.onEvent("DavinciSegmentAddBtnClick")
        }

        // Listeners are set on the lazily obtained panels here, before showEditPanel adds them, so
        // callbacks are in place from their first display.
        davinciView.setDavinciCallback(this)
        stickerMainFragment.setListener(this)
        bgMainFragment.setListener(this)
        textMainFragment.setListener(this)
    }

    /**
     * User are required to add a segment layer firstly
     */
    private fun showAddSegmentDialog() {
        // Only the confirm button gets a handler, which opens the segment picker and logs the
        // click.
        showDialog(
            null, getString(R.string.de_please_add_segment), getString(R.string.de_yes), {
                    _, _ ->
                openSegmentPicker()
                DavinciStatistics.onEvent("DavinciSegmentTipAddDialogConfirmClick")
            }, getString(R.string.de_no)
        )
    }

    override fun onClearRequested() {
        davinciView.clearLayer()
    }

    /**
     * Does nothing for a null path, or when the fragment is detached and context is null.
     */
    override fun addImageLayer(path: String?) {
        if (path != null) {
            context?.let {
                val addLayer = LayerFactory.Companion.createImageLayerFromPath(it, path)
                davinciView.addLayerAtCenter(addLayer)
            }
        }
    }

    override fun onSelectionChanged(canUndo: Boolean) {
        undoBtn.isSelected = canUndo
    }

    override fun onLayerUpdated(canRedo: Boolean) {
        redoBtn.isSelected = canRedo
    }

    /**
     * Selecting a text layer hides the add-text entry and loads that layer's style into the text
     * panel. Any other selection, including none, brings the add-text entry back.
     */
    override fun onLayerChanged(currentLayer: BaseLayer?, previousLayer: BaseLayer?) {
        if (currentLayer is TextLayer) {
            textMainFragment.hideAddTextLayout()
            textMainFragment.applyTextStyle(
                currentLayer.getRectPaint2(),
                currentLayer.getTextColor(), currentLayer.getFillColor()
            )
        } else {
            textMainFragment.showAddTextLayout()
        }
    }

    /**
     * The host is notified first, then the text panel is shown with the layer's style, and
     * getRectPaint2() is passed to openTextInput.
     */
    override fun onTextLayerChanged(textLayer: TextLayer) {
        callback?.onTextEditRequested()
        showTextPanel()
        textMainFragment.hideAddTextLayout()
        textMainFragment.applyTextStyle(
            textLayer.getRectPaint2(),
            textLayer.getTextColor(),
            textLayer.getFillColor()
        )
        textMainFragment.openTextInput(textLayer.getRectPaint2())
    }

    /**
     * The new text layer is placed at the position the canvas gives for new layers, then selected.
     * context!! throws if the fragment is detached.
     */
    override fun onTextAddedWithColors(content: String, textColor: Int, fillColor: Int) {
        val location = davinciView.getNewLayerLocation()
        val addLayer = LayerFactory.Companion.createTextLayer(
            context!!, content, textColor, fillColor, location.x.toFloat(),
            location.y.toFloat()
        )
        davinciView.addLayer(addLayer)
        davinciView.setSelectedLayer(addLayer)
        textMainFragment.hideAddTextLayout()
    }

    override fun onItemChosen(item: BgItem, replace: Boolean) {
        applyBgItem(item, replace)
    }

    override fun onStickerItemSelected(item: StickerItem) {
        addStickerItem(item)
    }

    override fun onTextAdded(content: String) {
        davinciView.setTextContent(content)
    }

    override fun onTextColorChanged(opacity: Int) {
        davinciView.setTextOpacity(opacity)
    }

    override fun onBgColorChanged(opacity: Int) {
        davinciView.setTextSize(opacity)
    }

    /**
     * The mask is removed, and the result image becomes the background, sized to the canvas's
     * current width and height.
     */
    override fun onResultPath(path: String) {
        davinciView.setImageMaskLayer(null)
        davinciView.setImageBgLayer(
            LayerFactory.Companion.createImageBgLayerFromPath(
                context!!,
                path,
                davinciView.width,
                davinciView.height
            )
        )
    }

    /**
     * Both helpers size the layer to the canvas's current width and height, so the view must
     * already be measured. context!! throws if the fragment is detached.
     */
    private fun setBgBitmap(bitmap: Bitmap, replace: Boolean) {
        davinciView.setImageBgLayer(
            LayerFactory.Companion.createImageBgLayer(
                context!!, bitmap, davinciView.width,
                davinciView.height
            ),
            replace
        )
    }

    private fun setMaskBitmap(bitmap: Bitmap, replace: Boolean) {
        davinciView.setImageMaskLayer(
            LayerFactory.Companion.createImageMaskLayer(
                context!!, bitmap, davinciView.width,
                davinciView.height
            ),
            replace
        )
    }

    /**
     * Loads the background and, when maskUrl is not empty, the mask as two separate Glide
     * requests. Either request may finish first, and each failure shows its own toast.
     */
    private fun applyBgItem(item: BgItem, replace: Boolean) {
        val isMaskEmpty = TextUtils.isEmpty(item.maskUrl)

        // The decode starts at 720 square, and the target then uses the smaller returned side. For
        // example, if decodeSize returns 720 and 540, both target sides become 540.
        var destSize = 720
        val bgSize = DavinciSizeUtils.decodeSize(item.bgUrl, destSize, destSize)
        destSize = Math.min(bgSize[0], bgSize[1])

        Glide.with(this).asBitmap().load(item.bgUrl).into(object : SimpleTarget<Bitmap>(
            destSize,
            destSize
        ) {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                Toast.makeText(
                    context,
                    R.string.de_pic_download_error, Toast.LENGTH_LONG
                )
                    .show()
            }

            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                // The mask is cleared only for items without one. For items with a mask, this
                // keeps the mask that their own request may already have set.
                if (isMaskEmpty) {
                    davinciView.setImageMaskLayer(null)
                }
                setBgBitmap(resource, replace)
                // bgId is recorded only after the background has loaded, so the export statistics
                // name a background that reached the canvas.
                bgId = item.id
            }
        })

        if (isMaskEmpty) {
            return
        }

        // Resetting to 720 keeps the mask size from inheriting the background's reduced size.
        destSize = 720
        val maskSize = DavinciSizeUtils.decodeSize(item.maskUrl, destSize, destSize)
        destSize = Math.min(maskSize[0], maskSize[1])
        Glide.with(this).asBitmap().load(item.maskUrl).into(object : SimpleTarget<Bitmap>(
            destSize,
            destSize
        ) {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                Toast.makeText(
                    context,
                    R.string.de_pic_download_error, Toast.LENGTH_LONG
                )
                    .show()
            }

            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                setMaskBitmap(resource, replace)
            }
        })
    }

    /**
     * Stickers are requested at most 200 square, again using the smaller side returned by
     * decodeSize.
     */
    private fun addStickerItem(item: StickerItem) {
        val stickerSize = 200
        val size = DavinciSizeUtils.decodeSize(item.url, stickerSize, stickerSize)

        val destSize = Math.min(size[0], size[1])

        Glide.with(this).asBitmap().load(item.url).into(object : SimpleTarget<Bitmap>(
            destSize,
            destSize
        ) {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                Toast.makeText(
                    context,
                    R.string.de_pic_download_error, Toast.LENGTH_LONG
                )
                    .show()
            }

            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                // The load may finish after the fragment detaches. In that case context is null
                // and the sticker is dropped.
                val mContext = context ?: return

                val location = davinciView.getNewLayerLocation()
                val addLayer = LayerFactory.Companion.createImageLayer(mContext, resource)

                davinciView.addLayerAt(addLayer, location.x, location.y)
                davinciView.setSelectedLayer(addLayer)

                // Only the most recently loaded sticker's id is kept for the export statistics.
                stickerId = item.id
            }
        })
    }

    fun showBgPanel() {
        showEditPanel(TAG_BG_MAIN)
    }

    fun showStickerPanel() {
        showEditPanel(TAG_STICKER_MAIN)
    }

    fun showTextPanel() {
        showEditPanel(TAG_TEXT_MAIN)
        // Matches onLayerChanged: the add-text entry stays hidden while a text layer is selected.
        if (davinciView.isSelectedTextLayer()) {
            textMainFragment.hideAddTextLayout()
        } else {
            textMainFragment.showAddTextLayout()
        }
    }

    fun addSegment(path: String) {
        // The add-segment button disappears once any segment is added and is not shown again here.
        if (addSegmentBtn.visibility == View.VISIBLE) {
            addSegmentBtn.visibility = View.GONE
        }
        // The layer is centered in the view, so wait until the view has been measured
        if (davinciView.width == 0) {
            OneShotPreDrawListener.add(davinciView) {
                addSegmentLayer(path)
            }
        } else {
            addSegmentLayer(path)
        }
    }

    /**
     * The photo layer is centered on the canvas: a 1080 by 1920 view puts it at 540, 960. It is
     * set as the segment layer, then selected.
     */
    private fun addSegmentLayer(uri: String) {
        val photoLayer = LayerFactory.Companion.createPhotoLayer(context!!, uri)
        photoLayer.positionX = davinciView.width / 2.0f
        photoLayer.positionY = davinciView.height / 2.0f
        davinciView.setSegmentLayer(photoLayer)
        davinciView.setSelectedLayer(photoLayer)
    }

    /**
     * Returns early when detached. The context captured here is reused for the error toast even if
     * the fragment detaches during the export.
     */
    private fun exportImage() {
        val context = context ?: return
        val destPath = DavinciOutputPaths.newExportImagePath(context)

        davinciView.setSelectedLayer(null)
        davinciView.invalidate()

        showLoading(getString(R.string.de_export_image))

        // exportBitmap runs off the main thread 500 milliseconds after the loading dialog is
        // shown.
        BackgroundTasks.runInBackgroundDelayed(Runnable {
            try {
                davinciView.exportBitmap(destPath)
                // Success, failure and hiding the loading dialog are each posted to the main thread with BackgroundTasks.runOnMainThread;
                // hideLoading runs in finally, so it happens whatever the outcome.
                BackgroundTasks.runOnMainThread {
                    callback?.onImageExported(destPath)
                }
            } catch (e: Exception) {
                BackgroundTasks.runOnMainThread {
                    Toast.makeText(context, R.string.de_pic_export_error, Toast.LENGTH_LONG).show()
                }
            } finally {
                BackgroundTasks.runOnMainThread {
                    hideLoading()
                }
            }
        }, 500)
    }

    /**
     * The first call adds all three panels to editPanelLayout in one transaction; later calls only
     * hide and show them, so each panel keeps its state. A tag that matches none of the cases adds
     * the panels without changing their visibility.
     */
    private fun showEditPanel(tag: String?) {
        val fragmentManager = childFragmentManager
        val transaction = fragmentManager.beginTransaction()

        if (!fragmentManager.fragments.contains(bgMainFragment)) {
            transaction.add(R.id.editPanelLayout, bgMainFragment, TAG_BG_MAIN)
        }
        if (!fragmentManager.fragments.contains(stickerMainFragment)) {
            transaction.add(R.id.editPanelLayout, stickerMainFragment, TAG_STICKER_MAIN)
        }
        if (!fragmentManager.fragments.contains(textMainFragment)) {
            transaction.add(R.id.editPanelLayout, textMainFragment, TAG_TEXT_MAIN)
        }

        when (tag) {
            TAG_BG_MAIN -> {
                transaction.hide(stickerMainFragment)
                transaction.hide(textMainFragment)
                transaction.show(bgMainFragment)
            }
            TAG_STICKER_MAIN -> {
                transaction.hide(bgMainFragment)
                transaction.hide(textMainFragment)
                transaction.show(stickerMainFragment)
            }
            TAG_TEXT_MAIN -> {
                transaction.hide(bgMainFragment)
                transaction.hide(stickerMainFragment)
                transaction.show(textMainFragment)
            }
        }

        // commitAllowingStateLoss lets a panel switch go through even after state has been saved,
        // but then that switch is not kept in the saved state.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Does nothing when DavinciHolder has no image picker. The picked result comes back to
     * onActivityResult under REQ_PICK_SEGMENT.
     */
    fun openSegmentPicker() {
        DavinciHolder.getImagePicker()?.openPickerWithTag(
            this,
            3,
            false,
            0,
            true,
            0.0f,
            getString(R.string.de_pick_segment_image_tip),
            REQ_PICK_SEGMENT
        )
    }

    /**
     * Host callback for export completion and text edit requests
     */
    interface DavinciEditorCallback {
        /**
         * Called on the main thread with the written file path, only after exportBitmap returns
         * without throwing.
         */
        fun onImageExported(destPath: String)

        /**
         * Called when an existing text layer is opened for editing, before the text panel is
         * shown.
         */
        fun onTextEditRequested()
    }

    companion object {
        /**
         * Request code shared by openSegmentPicker and onActivityResult to recognise the picker's
         * result.
         */
        private const val REQ_PICK_SEGMENT = 1002
        /**
         * These tags serve both as panel keys for showEditPanel and as lookup keys for child
         * fragments restored by the FragmentManager.
         */
        private const val TAG_BG_MAIN = "BgMainFragment"
        private const val TAG_STICKER_MAIN = "StickerMainFragment"
        private const val TAG_TEXT_MAIN = "TextMainFragment"

        @JvmStatic
        fun newInstance(): DavinciEditorFragment {
            return DavinciEditorFragment()
        }
    }
}
