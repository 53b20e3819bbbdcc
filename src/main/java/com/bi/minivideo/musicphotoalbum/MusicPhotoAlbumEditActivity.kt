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
import com.duowan.bi.utils.NavigationUtils
import tv.athena.klog.api.KLog
import java.util.ArrayList

/**
 * Music photo album: the pictures and videos picked on the local media page, with the material
 * templates the server matched to them. The first picture is shown as the cover; picking a
 * template (MaterialListFragment downloads it first) opens it in the material editor.
 */
class MusicPhotoAlbumEditActivity : BaseActivity() {

    companion object {
        private const val TAG = "MusicPhotoAlbumEdit"
        private const val EXTRA_MEDIA_INFOS = "extra_media_infos"
        private const val EXTRA_MATERIALS = "extra_materials"
        private const val EXTRA_TOTAL_PAGES = "extra_total_pages"
        private const val EXTRA_HASH_TAG = "hashTag"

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
    var videoWidth: Int = 0
    private var mediaInfos: ArrayList<MsResizeMediaInfo> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_photo_album_edit)
        playerContainer = findViewById(R.id.player_container)!!
        progressView = findViewById(R.id.progress_view)!!
        findViewById<View>(R.id.album_back)?.setOnClickListener { finish() }

        mediaInfos = intent.getParcelableArrayListExtra<MsResizeMediaInfo>(EXTRA_MEDIA_INFOS) ?: ArrayList()
        @Suppress("UNCHECKED_CAST")
        val materials = intent.getSerializableExtra(EXTRA_MATERIALS) as? ArrayList<MaterialItem> ?: ArrayList()
        val totalPages = intent.getIntExtra(EXTRA_TOTAL_PAGES, 1)
        videoWidth = resources.displayMetrics.widthPixels
        showCover()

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
        fragment.setOnFilterItemClickListener(object : MaterialListFragment.OnFilterItemClickListener {
            override fun onFilterItemClick(item: MaterialItem, position: Int) {
                applyMaterial(item)
            }
        })
    }

    /** Shows the first picked picture (its resized copy when there is one) as the cover. */
    private fun showCover() {
        val first = mediaInfos.firstOrNull { it.mediaType == 1 } ?: return
        val path = first.resizeInfo?.path ?: first.originalInfo.path
        val bitmap = BitmapFactory.decodeFile(path) ?: return
        (findViewById<View>(R.id.album_cover) as? ImageView)?.setImageBitmap(bitmap)
    }

    /** Opens the downloaded template in the material editor. */
    fun applyMaterial(item: MaterialItem) {
        KLog.i(TAG, "applyMaterial %s", item.bi_id)
        runOnUiThread {
            progressView.visibility = View.INVISIBLE
            NavigationUtils.openMaterialEdit(this, item, item.bi_id, 0, 0)
        }
    }
}
