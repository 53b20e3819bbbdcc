/*
 * Builds the editor fragment once and lets the three tab buttons open its panels. A picked image,
 * from the launch extra or from a call to onSegmentPicked, shows the segment page over the editor.
 * That page either closes or hands a segment path back through addSegmentImage, and the editor
 * adds it. When the editor reports an exported file, the activity pairs it with the last picked
 * source path. It then answers either as an activity result or by starting DavinciHolder's option
 * intent, and finishes.
 */
package com.dralavo.davinci.editor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.bdtracker.DeMaskBgUtils
import com.dralavo.davinci.DavinciResult
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.segment.SegmentFragment

/**
 * Host of the davinci image editor: the editor fragment with its background/sticker/text panels,
 * and the segment (cut-out) page shown over it while a portrait is being cut out. The exported
 * image goes back to the caller (startForResult) or to the intent that DavinciOption names.
 */
class DavinciEditorActivity : AppCompatActivity(), DavinciEditorFragment.DavinciEditorCallback {

    /**
     * Read from the launch intent; in onImageExported it chooses between setResult and starting
     * the option's intent.
     */
    private var forResult = false

    private var editorFragment: DavinciEditorFragment? = null

    private var segmentFragment: SegmentFragment? = null

    /** The source image of the last cut-out segment, reported with the result. */
    private var srcPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.de_activity_davinci_editor)
        forResult = intent.getBooleanExtra(EXTRA_FOR_RESULT, false)
        srcPath = savedInstanceState?.getString(KEY_SRC_PATH)

        // After a re-creation the fragment manager already holds the restored fragments, so they
        // are looked up by tag first; adding again would stack a second copy. commitNow attaches
        // the fragment before the tab listeners below can reach it.
        editorFragment = supportFragmentManager.findFragmentByTag(TAG_EDITOR) as? DavinciEditorFragment
        if (editorFragment == null) {
            val fragment = DavinciEditorFragment.newInstance()
            editorFragment = fragment
            supportFragmentManager.beginTransaction()
                .add(R.id.editorFragmentLayout, fragment, TAG_EDITOR)
                .commitNow()
        }
        // Null until the first pick, when onSegmentPicked creates it.
        segmentFragment = supportFragmentManager.findFragmentByTag(TAG_SEGMENT) as? SegmentFragment

        findViewById<View>(R.id.bgTab)!!.setOnClickListener { editorFragment?.showBgPanel() }
        findViewById<View>(R.id.stickerTab)!!.setOnClickListener { editorFragment?.showStickerPanel() }
        findViewById<View>(R.id.textTab)!!.setOnClickListener { editorFragment?.showTextPanel() }

        // An input image given by the caller goes straight to the cut-out page.
        val inputImage = intent.getStringExtra(EXTRA_INPUT_IMAGE)
        // Runs only on a first creation, so a re-created activity does not reopen the page over
        // its restored state.
        if (savedInstanceState == null && inputImage != null) {
            onSegmentPicked(inputImage)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_SRC_PATH, srcPath)
    }

    /** Opens the cut-out page on the picked image. */
    fun onSegmentPicked(path: String) {
        DeMaskBgUtils.setMask(null as Bitmap?)
        srcPath = path
        // The page is created once and reused by later picks, since closing it only hides its
        // container.
        val fragment = segmentFragment ?: SegmentFragment.newInstance().also {
            segmentFragment = it
            supportFragmentManager.beginTransaction()
                .add(R.id.segmentFragmentLayout, it, TAG_SEGMENT)
                .commitNow()
        }
        findViewById<View>(R.id.segmentFragmentLayout)!!.visibility = View.VISIBLE
        // Called from onCreate the page has no view yet; the image is loaded once it has one.
        if (fragment.view != null) {
            fragment.loadImage(path)
        } else {
            window.decorView.post { fragment.loadImage(path) }
        }
    }

    /** The cut-out page exported a segment: it becomes the editor's segment layer. */
    fun addSegmentImage(path: String) {
        closeSegmentFragment()
        editorFragment?.addSegment(path)
    }

    fun closeSegmentFragment() {
        findViewById<View>(R.id.segmentFragmentLayout)!!.visibility = View.GONE
    }

    private fun isSegmentShowing(): Boolean {
        return findViewById<View>(R.id.segmentFragmentLayout)!!.visibility == View.VISIBLE
    }

    override fun onBackPressed() {
        if (isSegmentShowing()) {
            // A missing page (null) counts as allowed to exit; only an explicit false keeps it
            // open. Back is consumed either way while the page shows, so it never finishes the
            // activity then.
            if (segmentFragment?.canExit() != false) {
                closeSegmentFragment()
            }
            return
        }
        super.onBackPressed()
    }

    override fun onImageExported(destPath: String) {
        // srcPath is null when no image was ever picked, and the result carries that null.
        val result = DavinciResult(destPath, srcPath)
        if (forResult) {
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_OUTPUT_RESULT, result))
        } else {
            // Without a configured option or intent nothing is started, but the activity still
            // finishes below.
            DavinciHolder.getOption()?.intent?.let {
                startActivity(Intent(it).putExtra(EXTRA_OUTPUT_RESULT, result))
            }
        }
        finish()
    }

    override fun onTextEditRequested() {
        closeSegmentFragment()
    }

    companion object {
        private const val EXTRA_INPUT_IMAGE = "extra_input_image"
        private const val EXTRA_FOR_RESULT = "extra_for_result"
        /** Read back by DavinciLauncher.parseResult. */
        private const val EXTRA_OUTPUT_RESULT = "extra_output_result"
        private const val KEY_SRC_PATH = "key_src_path"
        private const val TAG_EDITOR = "DavinciEditorFragment"
        private const val TAG_SEGMENT = "SegmentFragment"

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, DavinciEditorActivity::class.java)
            // A context that is not an activity has no task to start into, so the new-task flag is
            // needed.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun startForResult(activity: Activity, inputImage: String, forResult: Boolean, requestCode: Int) {
            val intent = Intent(activity, DavinciEditorActivity::class.java)
                .putExtra(EXTRA_INPUT_IMAGE, inputImage)
                .putExtra(EXTRA_FOR_RESULT, forResult)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
