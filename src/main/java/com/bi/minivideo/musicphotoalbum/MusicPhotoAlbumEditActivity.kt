/*
 * Shows the picked media on a cover and, when a template is picked, plays that template on the
 * player fragment. onCreate reads the media list and materials from the Intent built by start(),
 * adds or reuses the player, music and material-list fragments by tag, and routes template clicks
 * to switchMaterial. switchMaterial decodes the first picture on an io thread and hands it to
 * BitmapReadyConsumer or ErrorHandler. applyMaterial unpacks the template, copies the pictures
 * into its folder, builds the filter and then starts playback on the UI thread. mediaInfos and
 * videoWidth are set in onCreate and read by these later steps.
 */
package com.bi.minivideo.musicphotoalbum

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.bi.basesdk.pojo.MaterialItem
import com.bi.baseui.basecomponent.BaseActivity
import com.bi.minivideo.main.R
import com.bi.musicphotoalbum.bean.MsResizeMediaInfo
import androidx.fragment.app.Fragment
import com.bi.baseapi.music.service.MusicNavData
import com.bi.basesdk.util.FileUtils
import com.bi.musicphotoalbum.UIInfoParser
import com.bi.musicstore.music.ui.MusicFeaturedFragment
import com.bytedance.bdtracker.gq0
import com.yy.bi.videoeditor.BaseVideoPreviewFragment
import com.yy.bi.videoeditor.elbedex.FilterParams
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import com.zalsaza.gpuimagefilter.utils.FilterParamKeys
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog
import java.io.File
import java.util.ArrayList

/**
 * Music photo album: the pictures and videos picked on the local media page, with the material
 * templates the server matched to them. The first picture is shown as the cover; a picked
 * template (MaterialListFragment downloads it first) is unpacked and played on the player
 * (videoEditor) with the picked pictures as the template effect's inputs and the template's music.
 */
class MusicPhotoAlbumEditActivity : BaseActivity() {

    companion object {
        private const val TAG = "MusicPhotoAlbumEdit"
        private const val EXTRA_MEDIA_INFOS = "extra_media_infos"
        private const val EXTRA_MATERIALS = "extra_materials"
        private const val EXTRA_TOTAL_PAGES = "extra_total_pages"
        private const val EXTRA_HASH_TAG = "hashTag"

        /**
         * Null lists become empty so that onCreate always finds both extras. The materials are
         * copied into an ArrayList, which is Serializable, for putExtra.
         */
        @JvmStatic
        fun start(activity: Activity, mediaInfos: ArrayList<MsResizeMediaInfo>?, materials: List<MaterialItem>?,
                  totalPages: Int, hashTag: Long) {
            val intent = Intent(activity, MusicPhotoAlbumEditActivity::class.java)
            intent.putParcelableArrayListExtra(EXTRA_MEDIA_INFOS, mediaInfos ?: ArrayList())
            intent.putExtra(EXTRA_MATERIALS, ArrayList(materials ?: emptyList()))
            intent.putExtra(EXTRA_TOTAL_PAGES, totalPages)
            intent.putExtra(EXTRA_HASH_TAG, hashTag)
            activity.startActivity(intent)
        }
    }

    lateinit var playerContainer: View
    lateinit var progressView: View
    /** The player the template plays on. */
    lateinit var videoEditor: BaseVideoPreviewFragment
    /** The music panel (the store's music list), hidden while a template is applied. */
    lateinit var musicFragment: Fragment
    private val disposables = CompositeDisposable()
    /**
     * Screen width in pixels, used as the player's width when applyMaterial derives its height.
     */
    var videoWidth: Int = 0
    private var mediaInfos: ArrayList<MsResizeMediaInfo> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_photo_album_edit)
        // Both views must exist in the layout; the !! throws otherwise.
        playerContainer = findViewById(R.id.player_container)!!
        progressView = findViewById(R.id.progress_view)!!
        findViewById<View>(R.id.album_back)?.setOnClickListener { finish() }

        mediaInfos = intent.getParcelableArrayListExtra<MsResizeMediaInfo>(EXTRA_MEDIA_INFOS) ?: ArrayList()
        @Suppress("UNCHECKED_CAST")
        val materials = intent.getSerializableExtra(EXTRA_MATERIALS) as? ArrayList<MaterialItem> ?: ArrayList()
        // A missing extra gives 1 page.
        val totalPages = intent.getIntExtra(EXTRA_TOTAL_PAGES, 1)
        videoWidth = resources.displayMetrics.widthPixels
        // Fragments are looked up by tag first, so a recreated activity reuses the ones the
        // FragmentManager restored.
        videoEditor = supportFragmentManager.findFragmentByTag("video_editor") as? BaseVideoPreviewFragment
                ?: BaseVideoPreviewFragment()
        musicFragment = supportFragmentManager.findFragmentByTag("music") ?: MusicFeaturedFragment.newInstance(MusicNavData())
        // Added only when not yet attached. commitNow runs the transaction at once, before the
        // rest of onCreate.
        if (!videoEditor.isAdded) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.player_container, videoEditor, "video_editor")
                    .add(R.id.music_container, musicFragment, "music")
                    .commitNow()
        }
        showCover()

        // The material list is created with its arguments only once; a restored instance keeps the
        // arguments it was given.
        var fragment = supportFragmentManager.findFragmentByTag("material_list") as? MaterialListFragment
        if (fragment == null) {
            fragment = MaterialListFragment()
            val args = Bundle()
            args.putSerializable(MaterialListFragment.PARAM_FILTER_LIST, materials)
            args.putParcelableArrayList(MaterialListFragment.PARAM_RESIZE_INFOS, mediaInfos)
            args.putInt(MaterialListFragment.PARAM_TOTAL_PAGE, totalPages)
            fragment.arguments = args
            supportFragmentManager.beginTransaction()
                    .replace(R.id.material_list_container, fragment, "material_list")
                    .commitAllowingStateLoss()
        }
        // The listener is set on every onCreate, for a new or a restored fragment, so clicks
        // always reach the current activity instance.
        fragment.setOnFilterItemClickListener(object : MaterialListFragment.OnFilterItemClickListener {
            override fun onFilterItemClick(item: MaterialItem, position: Int) {
                switchMaterial(item)
            }
        })
    }

    /** Shows the first picked picture (its resized copy when there is one) as the cover. */
    private fun showCover() {
        // Only entries of mediaType 1 count. With none, or when the file can't be decoded, the
        // cover stays as the layout has it.
        val first = mediaInfos.firstOrNull { it.mediaType == 1 } ?: return
        val path = first.resizeInfo?.path ?: first.originalInfo.path
        val bitmap = BitmapFactory.decodeFile(path) ?: return
        (findViewById<View>(R.id.album_cover) as? ImageView)?.setImageBitmap(bitmap)
    }

    override fun onDestroy() {
        // Disposing drops a pending decode, so its consumers are not called after destroy.
        disposables.dispose()
        super.onDestroy()
    }

    /** The picked pictures (their resized copies when there are) in order. */
    private fun picturePaths(): List<String> =
            mediaInfos.filter { it.mediaType == 1 }.map { it.resizeInfo?.path ?: it.originalInfo.path }

    /** Shows the first picked picture on the player's cover, then applies the template (without a cover when it can't be read). */
    private fun switchMaterial(item: MaterialItem) {
        progressView.visibility = View.VISIBLE
        // Runs on the io scheduler. first() throws when there is no mediaType 1 entry and !!
        // throws when decoding fails; either error reaches ErrorHandler instead of
        // BitmapReadyConsumer.
        disposables.add(Single.fromCallable { BitmapFactory.decodeFile(picturePaths().first())!! }
                .subscribeOn(Schedulers.io())
                .subscribe(BitmapReadyConsumer(this, item), ErrorHandler(this, item)))
    }

    /**
     * Unpacks the downloaded template (off the main thread) and plays it: its video, its effect for
     * as many videos and pictures as were picked (the pictures, copied into the template's folder
     * as image0, image1, ..., are the effect's inputs) and its music.
     */
    fun applyMaterial(item: MaterialItem) {
        KLog.i(TAG, "applyMaterial %s", item.bi_id)
        val zip = File(item.resourcePath())
        // Unpacked next to the zip into a folder named after it. Once that folder exists, later
        // calls reuse it without unpacking.
        val dir = File(zip.parentFile, zip.name + "_unzip")
        if (!dir.isDirectory) {
            FileUtils.unzip(zip.path, dir.path)
        }
        // uiinfo.conf may sit at any depth, and its folder is the template folder used for every
        // path below.
        val uiinfo = dir.walk().firstOrNull { it.name == "uiinfo.conf" }
        val parser = uiinfo?.let { UIInfoParser(it.path) }
        val pictures = picturePaths()
        // The counts passed are the non-picture entries and the pictures: 5 picked with 3 pictures
        // gives (2, 3).
        val effect = parser?.findEffectPath(mediaInfos.size - pictures.size, pictures.size)
        val video = parser?.videos?.value?.firstOrNull()?.videoPath
        // Without a parser, a matching effect or a video, a toast is posted, the progress view is
        // hidden and nothing is played.
        if (parser == null || effect == null || video == null) {
            YYTaskExecutor.postToMainThread(ShowInvalidEffectToast())
            runOnUiThread { progressView.visibility = View.INVISIBLE }
            return
        }
        val templateDir = uiinfo!!.parentFile.path + File.separator
        val filter = gq0(this)
        // Only the first music entry is used, starting at its beginTime.
        parser.musics.value?.firstOrNull()?.let { filter.a(templateDir + it.name, 0f, 1f, it.beginTime) }
        // the effect reads its input pictures from the template's folder, as the template editor's inputs
        val names = pictures.mapIndexed { i, path ->
            val name = "image$i." + path.substringAfterLast('.', "jpg")
            File(path).copyTo(File(templateDir + name), true)
            name
        }
        val inputs = hashMapOf<String, Any>(FilterParamKeys.LIC_PATH to
                FilterParams(item.bi_id, templateDir).buildFilterJson(templateDir, names, parser.faceDetectFiles.value))
        // The id returned by addFilter addresses the parameter update on the next line, which
        // pairs key 1 with the effect's path and key 8 with the inputs map.
        val effectId = filter.addFilter(14, "-1")
        filter.updateFilterParams(effectId, hashMapOf<Int, Any>(1 to templateDir + effect, 8 to inputs))
        // The player is touched only on the UI thread.
        runOnUiThread {
            videoEditor.setVideoPath(video)
            videoEditor.setVideoFilter(filter)
            videoEditor.setLoopPlay(true)
            videoEditor.forceStart()
            val view = videoEditor.getVideoView()
            // The height keeps the video's aspect ratio at the screen width: width 1080 and a
            // 720x1280 video give 1080 * 1280 / 720 = 1920. While the video width is still 0, the
            // container's height is used.
            val height = if (view.videoWidth > 0) videoWidth * view.videoHeight / view.videoWidth else playerContainer.height
            LayoutUpdater(this, height).run()
        }
    }
}
