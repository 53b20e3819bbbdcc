/*
 * Shows a material preview either as a looping video in BiSimpleVideoPlayer or as a still image.
 * It implements MaterialPreviewScreen so a host can pause, resume and query that player.
 * newInstance packs the video URL, preview URL and an optional Option into arguments; onCreate
 * reads them back, and onViewCreated picks the mode, which is video unless
 * Option.justForImagePreview is true. In video mode, setupPlayer wires the thumbnail, starts
 * playback after a short delay and sends a view event built from
 * MaterialEditActivity.materialHolder. onPause pauses the shared PlayerManager, and onDestroy
 * releases every YVideoPlayer.
 */
package com.duowan.bi.tool.localvideoedit

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bytedance.bdtracker.MaterialPreviewScreen
import com.bytedance.bdtracker.LoginShortcuts
import com.bytedance.bdtracker.VideoExportCallback
import com.duowan.bi.R
import com.duowan.bi.common.video.BiSimpleVideoPlayer
import com.duowan.bi.tool.MaterialEditActivity
import com.video.yplayer.PlayerManager
import com.video.yplayer.YVideoPlayer
import com.video.yplayer.video.YStandardVideoPlayer
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property
import java.io.Serializable
import java.util.Locale
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * 素材预览页：播放视频，或仅展示预览图
 **/
class MaterialPreviewFragment : Fragment(), MaterialPreviewScreen {

    /**
     * Serializable so it can travel in the arguments Bundle through putSerializable.
     */
    class Option : Serializable {
        var justForImagePreview = false
    }

    /**
     * Filled from arguments in onCreate; these stay null if the fragment was created without
     * newInstance.
     */
    private var videoUrl: String? = null
    private var previewUrl: String? = null
    private var option: Option? = null

    private var videoPlayer: BiSimpleVideoPlayer? = null

    private fun loadThumbnail(videoUrl: String?, previewUrl: String?) {
        val imageView = requireView().findViewById<ImageView>(R.id.imageView)!!
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER

        // An empty or null previewUrl falls back to videoUrl. The .gif test is a case-insensitive
        // substring check on the whole URL, and GIFs skip both memory and disk caching.
        val thumbUrl = if (TextUtils.isEmpty(previewUrl)) videoUrl else previewUrl
        if (thumbUrl?.toLowerCase(Locale.US)?.contains(".gif") == true) {
            Glide.with(this).asGif().load(thumbUrl).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView)
        } else {
            Glide.with(this).load(thumbUrl).into(imageView)
        }
    }

    fun getStandardPlayer(): YStandardVideoPlayer? = videoPlayer as YStandardVideoPlayer

    /**
     * True only when the player's currentState equals 2; false when there is no player.
     */
    override fun isPlaying() = videoPlayer?.currentState == 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            videoUrl = getString(KEY_VIDEO_URL)
            previewUrl = getString(KEY_PREVIEW_URL)
            option = this.getSerializable(KEY_OPTION) as? Option
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.material_previwer_fragment, null)

    override fun onDestroy() {
        super.onDestroy()
        YVideoPlayer.releaseAll()
    }

    override fun onPause() {
        super.onPause()
        PlayerManager.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        videoPlayer = view.findViewById<BiSimpleVideoPlayer>(R.id.video_player)

        //图片编辑不播放视频
        if(option == null || !option!!.justForImagePreview) {
            requireView().findViewById<ImageView>(R.id.imageView)!!.visibility = View.GONE
            videoPlayer?.visibility = View.VISIBLE
            setupPlayer(videoUrl, previewUrl)
        }
        else {
            requireView().findViewById<ImageView>(R.id.imageView)!!.visibility = View.VISIBLE
            videoPlayer?.visibility = View.GONE
            loadThumbnail(videoUrl, previewUrl)
        }
    }

    override fun resumePlayback() {
        // Exceptions from the player are printed and swallowed, so callers of the
        // MaterialPreviewScreen methods are not interrupted.
        try {
            videoPlayer?.onVideoResume()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun pausePlayback() {
        try {
            videoPlayer?.onVideoPause()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupPlayer(videoUrl: String?, previewUrl: String?) {
        // Returns early when the fragment is not attached, since Glide.with(this) and
        // ImageView(activity) need a host.
        if (!isAdded) return
        var url: String? = previewUrl
        if (TextUtils.isEmpty(previewUrl)) {
            url = videoUrl
        }

        // A new ImageView becomes the player's thumbnail; it shows previewUrl, or videoUrl when
        // previewUrl is empty.
        val iView = ImageView(activity)
        iView.scaleType = ImageView.ScaleType.FIT_CENTER
        videoPlayer?.thumbImageView = iView
        videoPlayer?.playVideo(videoUrl, true)
        videoPlayer?.isThumbPlay = true
        videoPlayer?.isLooping = true

        Glide.with(this).load(url).into(iView)

        // After 500 ms the start button is clicked only if the fragment is still resumed, so a
        // fragment paused within that window does not start playing.
        videoPlayer?.postDelayed({
            if (isResumed) {
                videoPlayer?.startButton?.performClick()
            }
        }, 500)

        val materialHolder = MaterialEditActivity.materialHolder
        // Nothing is reported when the holder or its item is null.
        materialHolder?.item?.let {
            val property = Property()
            property.putString("key1", it.bi_id)

            property.putString("key2", materialHolder.flag.toString())

            property.putString("key3", it.dispatchId)

            property.putString("key4", it.strategy)

            property.putString("key5", it.score.toString())

            HiidoSDK.instance().reportTimesEvent(
                LoginShortcuts.getUid(),
                "13301",
                "0003",
                property
            )
        }
    }

    /**
     * False when there is no player view.
     */
    override fun getVisibleRect(rect: Rect): Boolean = videoPlayer?.getGlobalVisibleRect(rect) ?: false

    override fun exportVideo(flag: Boolean, callBackObserver: VideoExportCallback<String>) {

    }

    override fun cancelExport() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val KEY_VIDEO_URL = "KEY_VIDEO_URL"
        private const val KEY_PREVIEW_URL = "KEY_PREVIEW_URL"
        private const val KEY_OPTION = "KEY_OPTION"

        @JvmStatic
        @JvmOverloads
        fun newInstance(videoUrl: String?, previewUrl: String?, option: Option? = null) : MaterialPreviewFragment {
            val arg = Bundle()
            arg.putString(KEY_VIDEO_URL, videoUrl)
            arg.putString(KEY_PREVIEW_URL, previewUrl)
            arg.putSerializable(KEY_OPTION, option)
            val fragment = MaterialPreviewFragment()
            fragment.arguments = arg
            return fragment
        }
    }
}
