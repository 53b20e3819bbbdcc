/*
 * Lists the user's imported music, lets them preview tracks, and returns a chosen track to the
 * host's caller as an OK result. Once the view exists it shows a loading dialog and subscribes to
 * the uploaded-music service's query. Results are handled on the main thread: they fill the
 * adapter and toggle the empty view. The adapter reaches the fragment through
 * MusicStoreInfoListener for play toggles and selection, and a selected track is either clipped
 * with MediaClipper and then confirmed, or confirmed directly. Play-state changes are mirrored
 * into the music-store core and the event bus, and subscriptions and bus registration are released
 * in onDestroyView.
 */
package com.bi.musicstore.music.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.baseapi.music.service.IMusicStoreClient
import com.bi.baseapi.music.service.IMusicStoreCore
import com.bi.baseapi.music.service.IUploadedMusicService
import com.bi.baseapi.music.service.MusicStoreInfoData
import com.bi.baseui.basecomponent.BaseFragment
import com.bi.baseui.dialog.LoadingDialog
import com.bi.musicstore.R
import com.bytedance.bdtracker.EventBus
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import com.bytedance.bdtracker.MediaClipper
import com.bytedance.bdtracker.MusicStoreItem
import com.bytedance.bdtracker.MusicInfoStateEvent
import com.bytedance.bdtracker.DataDirUtils
import com.bytedance.bdtracker.PlayStateChangeEvent
import com.bytedance.bdtracker.AxisCenter
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.ResolutionUtils
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.pref.CommonPref
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import java.io.File
import java.io.IOException
import tv.athena.annotation.MessageBinding
import tv.athena.klog.api.KLog

/**
 * @Description: 导入音乐列表页
 */
class UploadedMusicFragment : BaseFragment(), MusicStoreInfoListener {
    /**
     * One clipper for the fragment's lifetime; each clip installs a new media listener on it, so
     * progress goes to the latest clip stream.
     */
    private val mediaClipper: MediaClipper = MediaClipper()
    /**
     * The adapter gets this fragment as its listener, so the MusicStoreInfoListener callbacks
     * below are how row actions reach the fragment.
     */
    private val adapter: UploadedMusicAdapter = UploadedMusicAdapter().also { it.listener = this }

    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyTextView: TextView
    /**
     * Set only when the host activity implements MusicStoreInfoListener's sibling
     * MusicStatusListener, and cleared on detach; while null, the upload actions do nothing.
     */
    private var listener: MusicStatusListener? = null

    /**
     * Cancelled before each new query and when the view is destroyed, so at most one query
     * subscription feeds the adapter.
     */
    private var queryDisposable: Disposable? = null
    private var clipDisposable: Disposable? = null
    /**
     * Built on first show and reused after that.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MusicStatusListener) {
            listener = context
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts only after onCreateView has bound the views, because the results write to
        // recyclerView and emptyTextView.
        loadUploadedData()
    }

    override fun onPause() {
        super.onPause()
        // Stops preview playback whenever the fragment pauses.
        adapter.stopPlaying()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_uploaded_music, container, false)
        bindViews(rootView)
        // Registers the @MessageBinding handlers below; this is paired with removeObserver in
        // onDestroyView.
        EventBus.register(this)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cancelQuery()
        clipDisposable?.dispose()
        EventBus.removeObserver(this)
        // The adapter is a fragment field and outlives the view, so it is reset here.
        adapter.reset()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    private fun bindViews(view: View) {
        // The !! makes a layout without these ids fail here, at bind time.
        recyclerView = view.findViewById(R.id.recycler_view)!!
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        emptyTextView = view.findViewById(R.id.empty_tv)!!
        // The upload action runs only when consent is already stored; on first use, the dialog's
        // agree button calls onUpdate itself.
        view.findViewById<View>(R.id.right_bar)?.setOnClickListener {
            if (checkPrivacyAgreed()) {
                listener?.onUpdate()
            }
        }
        view.findViewById<View>(R.id.left_bar)?.setOnClickListener {
            (activity as? ComponentActivity)?.onBackPressed()
        }
    }

    /**
     * Returns the flag as it was read before any dialog appears, so the call that opens the dialog
     * returns false even if the user then agrees. Agreeing stores the flag and calls onUpdate
     * directly. With no context, it returns the stored flag and shows nothing.
     */
    private fun checkPrivacyAgreed(): Boolean {
        val privacy = CommonPref.instance().getBoolean("upload_privacy", false)
        if (!privacy && context != null) {
            val dialogView = LayoutInflater.from(context).inflate(R.layout.layout_upload_privacy_dialog, null)
            val dialog = AlertDialog.Builder(context!!).setCancelable(true).setView(dialogView).create()

            // Clears the default window background so only the inflated layout draws.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            dialogView.findViewById<View>(R.id.cancel_btn)?.setOnClickListener(DismissClickListener(dialog))
            dialogView.findViewById<View>(R.id.agree_btn)?.setOnClickListener {
                CommonPref.instance().putBoolean("upload_privacy", true)
                dialog.dismiss()
                listener?.onUpdate()
            }
            dialog.show()
            // Makes the dialog 80% of the screen width: a 1080-pixel screen gives 864.
            dialog.window!!.attributes.width = (ResolutionUtils.getScreenWidth(context).toDouble() * 0.8).toInt()
        }
        return privacy
    }

    /**
     * Only logs the received event.
     */
    @MessageBinding(scheduler = 2)
    fun refreshMusicInfoState(args: MusicInfoStateEvent) {
        KLog.debug("LocalMusicSelectFragment", "refreshMusicInfoState args:%s", args)
    }

    @MessageBinding
    fun resetMusicPlayState(busEventArgs: PlayStateChangeEvent) {
        // Applies a play state from the bus to the adapter row first. Only if the id matches a
        // listed item are that item's play state written to the core's cache and local records.
        val musicId = busEventArgs.musicId
        val playState = busEventArgs.playState
        MLog.info("LocalMusicSelectFragment", "resetMusicState... musicId[$musicId], playState[$playState]")
        adapter.playItem(musicId, playState)
        val musicInfo = adapter.findItemById(musicId)
        if (musicInfo != null) {
            val musicStoreCore = AxisCenter.getService(IMusicStoreCore::class.java)!!
            musicStoreCore.updateCacheMusicInfoPlayState(musicInfo)
            val musicStoreCore2 = AxisCenter.getService(IMusicStoreCore::class.java)!!
            musicStoreCore2.updateLocalMusicInfoPlayState(musicInfo)
        }
    }

    private fun cancelQuery() {
        // Does nothing when no query exists or it is already disposed.
        queryDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    private fun loadUploadedData() {
        // The dialog is dismissed in applyMusicList on success, or in doOnError on failure.
        showLoadingDialog()
        AxisCenter.getService(IUploadedMusicService::class.java)
            ?.let {
                cancelQuery()
                // Results move to the main thread because applyMusicList touches views. On error,
                // doOnError closes the dialog before QueryErrorHandler shows the toast.
                queryDisposable = it.getQueryAll()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError { dismissLoadingDialog() }
                    .subscribe({ list ->
                        applyMusicList(list)
                        KLog.info("UploadedMusicFragment", "loadUploadedData size:%d", list.size)
                    }, QueryErrorHandler::onError)
            }
    }

    /**
     * The subscription result is kept, so a running clip's result is dropped when the view is
     * destroyed.
     */
    @SuppressLint("CheckResult")
    private fun clipMusic(item: MusicStoreInfoData, musicPath: String, clipStart: Int, clipEndTime: Int) {
        // The create block runs on an io thread at subscribe time and only installs a
        // ClipProgressListener bound to this emitter. MediaClipper's callbacks then drive the
        // stream: progress goes to ClipStartConsumer, errors to ClipErrorConsumer, and completion
        // to confirmMusic on the main thread.
        clipDisposable = Observable.create(ObservableOnSubscribe<Float> { emitter ->
            mediaClipper.setMediaListener(ClipProgressListener(emitter))
        })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(ClipStartConsumer, ClipErrorConsumer, Action {
                // 完成
                KLog.info("UploadedMusicFragment", "clipmsuicsuccess===" + item.id)
                confirmMusic(item)
            })

        // The file name is fixed at template_clip.wav, so each clip reuses the previous clip's
        // file name.
        val output_path = getClipOutputPath(musicPath, clipStart, clipEndTime)
        // Set before the clip starts, so the item placed in the result intent carries the clipped
        // file's path.
        item.musiClipPath = output_path
        KLog.info("UploadedMusicFragment", " output_path==$output_path${item.musiClipPath}")
        // Starts the clip; from here on, results arrive only through the listener installed above.
        mediaClipper.clip(musicPath, clipStart.toFloat() / 1000, clipEndTime, output_path);

    }

    private fun clipOrConfirm(item: MusicStoreInfoData) {
        // Only an UploadMusicActivity host supplies a video length. Any other host, or a null
        // context, leaves videoLen at 0, and that skips clipping.
        val activity = context
        var videoLen = 0
        if (activity is UploadMusicActivity) {
            videoLen = activity.getVideoDuration()
        }
        val musicStoreCore = AxisCenter.getService(IMusicStoreCore::class.java)!!
        // Clipping happens only when the core asks for real clipping and a positive length is
        // known. For example, a videoLen of 15000 clips from 0 to 15000; otherwise the whole track
        // is confirmed.
        if (musicStoreCore.isNeedRealClip() && videoLen > 0) {
            val musicPath = item.musicPath
            clipMusic(item, musicPath, 0, videoLen)
        } else {
            confirmMusic(item)
        }
    }

    private fun applyMusicList(resources: List<MusicStoreInfoData>) {
        dismissLoadingDialog()
        // This is the same adapter instance that bindViews attached.
        val adapter = recyclerView.adapter as UploadedMusicAdapter
        adapter.setItems(resources)
        // An empty list shows the empty-state text instead of a blank list.
        if (resources.isEmpty()) {
            showEmptyView()
        } else {
            hideEmptyView()
        }
    }

    private fun confirmMusic(item: MusicStoreInfoData?) {
        KLog.info("UploadedMusicFragment", " confirmMusic==" + item + item!!.musiClipPath)
        // The beat config is checked and the item is cached as an uploaded track before the result
        // is built.
        AxisCenter.getService(IMusicStoreCore::class.java)!!
            .checkBeatConfig(item)
        AxisCenter.getService(IMusicStoreCore::class.java)!!
            .updateCacheUploadedMusic(item)
        val intent = Intent()
        // The intent names the record activity by class name within this app's package. It is
        // returned as a result and not started here.
        intent.setClassName(activity!!, "com.bi.minivideo.main.camera.record.RecordActivity")
        intent.putExtra("music_info", item)
        // Music always starts at 0, matching clips, which also start at 0 in clipOrConfirm.
        intent.putExtra("music_start_time", 0)
        // The duration is read from the item's musicPath and divided by 1000 before it goes into
        // the intent.
        val duration = AxisCenter.getService(IMusicStoreCore::class.java)!!
            .getDuration(item.musicPath)
        intent.putExtra(
            "music_record_duration",
            duration / 1000
        )
        // Hands the selection back to whoever started the host activity, then closes that
        // activity.
        getActivity()?.setResult(Activity.RESULT_OK, intent)
        getActivity()?.finish()
        MLog.info("UploadedMusicFragment", "musicDuration :$duration")
    }

    /**
     * If the musicstore path cannot be produced because of an IOException, the same file name is
     * used under the configured root directory.
     */
    private fun getClipOutputPath(source: String?, startTime: Int, endTime: Int): String {
        val result: String
        try {
            result = DataDirUtils.createFilePath("musicstore", "template_clip.wav")
        } catch (e: IOException) {
            e.printStackTrace()
            return File(BasicConfig.getInstance().getRootDir(), "template_clip.wav").absolutePath
        }
        return result
    }

    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.Builder().canceledOnTouchOutside(false).showFullScreen(true).build()
        }
        loadingDialog?.showInFragment(this)
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.let {
            // Only a dialog that is added gets dismissed, so calling this when nothing is shown
            // does nothing.
            if (it.isAdded) {
                it.dismiss()
            }
        }
    }

    private fun showEmptyView() {
        emptyTextView!!.visibility = View.VISIBLE
    }

    private fun hideEmptyView() {
        emptyTextView!!.visibility = View.GONE
    }

    @SuppressLint("CheckResult")
    override fun onInfoUpdated(music: MusicStoreInfoData) {
        // A track reporting PLAY stops the adapter's preview before the item is posted on the bus.
        if (IMusicStoreClient.PlayState.PLAY == music.playState) {
            adapter.stopPlaying()
        }
        EventBus.post(MusicStoreItem(music))
    }

    override fun onPlayStateChanged(
        id: Long,
        oldPlayState: IMusicStoreClient.PlayState
    ) {
        val musicInfo = adapter.findItemById(id)
        if (musicInfo == null) {
            KLog.info("LocalMusicSelectFragment", "playMusicItem get music null by id:%d", id)
        } else {
            // Toggles the old state: PLAY becomes STOP, and any other state becomes PLAY.
            val newPlayState = if (oldPlayState == IMusicStoreClient.PlayState.PLAY) IMusicStoreClient.PlayState.STOP else IMusicStoreClient.PlayState.PLAY
            musicInfo.playState = newPlayState
            // The row is selected first, so only its bottom bar shows.
            adapter.selectItem(id)
            adapter.playItem(id, newPlayState)
            val musicStoreCore = AxisCenter.getService(IMusicStoreCore::class.java)!!
            // Playback starts only for PLAY; STOP passes false.
            musicStoreCore.playMusic(musicInfo.musicPath, newPlayState == IMusicStoreClient.PlayState.PLAY)
            val musicStoreCore2 = AxisCenter.getService(IMusicStoreCore::class.java)!!
            // The row's new state is written to both the cache and the local play-state records,
            // then MusicInfoStateEvent(false) goes on the bus.
            musicStoreCore2.updateCacheMusicInfoPlayState(musicInfo)
            val musicStoreCore3 = AxisCenter.getService(IMusicStoreCore::class.java)!!
            musicStoreCore3.updateLocalMusicInfoPlayState(musicInfo)
            EventBus.post(MusicInfoStateEvent(false))
        }
    }

    override fun onInfoSelected(music: MusicStoreInfoData) {
        // Choosing a row either clips or confirms the track, and confirmation finishes the host
        // activity.
        clipOrConfirm(music);
    }

    companion object {
        @JvmStatic
        fun newInstance(): UploadedMusicFragment {
            return UploadedMusicFragment()
        }
    }
}
