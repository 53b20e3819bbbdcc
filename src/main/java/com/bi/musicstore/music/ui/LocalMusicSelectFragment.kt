/*
 * Shows the device's local music as a list where each row can be previewed and uploaded. When the
 * view is created, the fragment loads the list from IMusicStoreCore and registers on EventBus, so
 * LocalMusicListEvent and PlayStateChangeEvent messages can refresh the list or a row's play state
 * until onDestroyView removes it. onPlayStateChanged toggles a row's playback and writes the new
 * state to IMusicStoreCore's cache and local records. An upload runs in two Rx steps: the file
 * goes through OssFileUploader, then its metadata goes through AttachmentUploader. Both steps add
 * their subscriptions to the shared disposables, which the loading dialog's cancel button
 * disposes.
 */
package com.bi.musicstore.music.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.baseapi.music.service.IMusicStoreClient
import com.bi.baseapi.music.service.IMusicStoreCore
import com.bi.baseapi.music.service.IUploadedMusicService
import com.bi.baseapi.music.service.MusicFileMeta
import com.bi.baseapi.music.service.MusicStoreInfoData
import com.bi.basesdk.hiido.IHiidoStatisticCore
import com.bi.basesdk.oss.OssFileUploader
import com.bi.basesdk.upload.AttachmentUploader
import com.bi.baseui.basecomponent.BaseLinkFragment
import com.bi.baseui.widget.LoadingDialog2
import com.bi.musicstore.R
import com.bytedance.bdtracker.EventBus
import io.reactivex.schedulers.Schedulers
import com.bytedance.bdtracker.LocalMusicListEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import com.bytedance.bdtracker.AppContextHolder
import com.bytedance.bdtracker.MusicInfoStateEvent
import com.bytedance.bdtracker.PlayStateChangeEvent
import com.bytedance.bdtracker.AxisCenter
import com.bytedance.bdtracker.ToastHelper
import com.trello.rxlifecycle2.android.FragmentEvent
import com.yy.mobile.util.log.MLog
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import kotlin.jvm.JvmStatic
import tv.athena.annotation.MessageBinding
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo

class LocalMusicSelectFragment : BaseLinkFragment(), MusicStoreInfoConsumer {

    /**
     * The fragment is set as the adapter's listener, so row callbacks such as onInfoClicked arrive
     * here.
     */
    private val adapter = LocalSelectMusicAdapter().also { it.listener = this }
    private lateinit var recyclerView: RecyclerView
    private var loadingDialog: LoadingDialog2? = null
    /**
     * This is a var because the upload chains replace it after the cancel button has disposed it.
     */
    private var disposables = CompositeDisposable()

    companion object {
        @JvmStatic
        fun newInstance() = LocalMusicSelectFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_local_select_music, container, false)
        initViews(view)
        // Registration here is matched by removeObserver in onDestroyView, so events only reach
        // the fragment while its view exists.
        EventBus.register(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadLocalMusicList()
    }

    private fun initViews(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)!!
        recyclerView.apply {
            adapter = this@LocalMusicSelectFragment.adapter
            layoutManager = LinearLayoutManager(context)
        }

        view.findViewById<View>(R.id.left_bar)?.setOnClickListener { activity?.onBackPressed() }
    }

    private fun loadLocalMusicList() {
        // The list is fetched synchronously on the calling thread, and the !! throws if no
        // IMusicStoreCore service is found.
        val source = AxisCenter.getService(IMusicStoreCore::class.java)!!.getLocalMusicList(2000L, Long.MAX_VALUE, true)
        updateMusicList(source)
    }

    @MessageBinding
    fun onRequestLocalMusicList(args: LocalMusicListEvent) {
        updateMusicList(args.musicList)
    }

    @MessageBinding(scheduler = 2)
    fun refreshMusicInfoState(args: MusicInfoStateEvent) {
        // The event is only logged and leaves the list unchanged.
        KLog.d("LocalMusicSelectFragment", "refreshMusicInfoState args:%s", args)
    }

    private fun updateMusicList(list: List<MusicStoreInfoData>) {
        hideStatus()
        adapter.setItems(list)
        // Uses the adapter's count after setItems rather than the input list, so the empty state
        // follows what the adapter actually holds.
        if (adapter.itemCount == 0) {
            showNoData(view, R.drawable.bg_null_music, getString(R.string.music_local_no_data))
        }
    }

    /**
     * Toggles playback. If the old state is PLAY, the new state is STOP; any other old state gives
     * PLAY. playMusic then gets true only for PLAY, both stored records get the row's new state,
     * and a MusicInfoStateEvent(false) is posted. An id that is not in the adapter is only logged.
     */
    override fun onPlayStateChanged(musicId: Long, oldPlayState: IMusicStoreClient.PlayState) {
        val music = adapter.findItemById(musicId)
        if (music != null) {
            var playState = IMusicStoreClient.PlayState.PLAY
            if (oldPlayState == IMusicStoreClient.PlayState.PLAY)
                playState = IMusicStoreClient.PlayState.STOP

            music.playState = playState
            // The row is selected before its play state is updated.
            adapter.selectItem(musicId)
            adapter.playItem(musicId, playState)
            AxisCenter.getService(IMusicStoreCore::class.java)!!.playMusic(music.musicPath, playState == IMusicStoreClient.PlayState.PLAY)
            AxisCenter.getService(IMusicStoreCore::class.java)!!.updateCacheMusicInfoPlayState(music)
            AxisCenter.getService(IMusicStoreCore::class.java)!!.updateLocalMusicInfoPlayState(music)
            // This fragment receives its own event through refreshMusicInfoState, which only logs
            // it.
            EventBus.post(MusicInfoStateEvent(false))
        } else {
            KLog.i("LocalMusicSelectFragment", "playMusicItem get music null by id:%d", musicId)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.removeObserver(this)
        // The adapter outlives the view as a field, so its state is reset here.
        adapter.reset()
    }

    override fun onInfoClicked(info: MusicStoreInfoData) {
        // The upload starts only when checkNetwork() returns true.
        if (!checkNetwork()) {
            return
        }
        uploadMusic(info)
    }

    private fun setUploadState(uploading: Boolean) {
    }

    override fun onPause() {
        super.onPause()
        // Any preview that is playing is stopped while the fragment is paused.
        adapter.stopPlaying()
    }

    @MessageBinding
    fun resetMusicPlayState(busEventArgs: PlayStateChangeEvent) {
        val musicId = busEventArgs.musicId
        val playState = busEventArgs.playState
        MLog.info("LocalMusicSelectFragment", "resetMusicState... musicId[$musicId], playState[$playState]")
        adapter.playItem(musicId, playState)
        // update music data
        val musicData = adapter.findItemById(musicId)
        if (musicData != null) {
            AxisCenter.getService(IMusicStoreCore::class.java)!!.updateCacheMusicInfoPlayState(musicData)
            AxisCenter.getService(IMusicStoreCore::class.java)!!.updateLocalMusicInfoPlayState(musicData)
        }
    }

    @SuppressLint("CheckResult")
    private fun uploadMusic(music: MusicStoreInfoData) {
        showLoadingDialog()
        val musicFile = File(music.musicPath)
        val uploader = OssFileUploader(listOf(musicFile))
        uploader.upload()
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .doOnSubscribe {
                // In RxJava, adding to a disposed CompositeDisposable disposes the new item at
                // once, so a fresh composite is created after a cancel.
                if (disposables.isDisposed) {
                    disposables = CompositeDisposable()
                }
                disposables.add(it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isFinished) {
                    dismissLoadingDialog()
                    // Only one file is uploaded, so the first info carries its URL.
                    uploadMusicInfo(music, it.infos.first().uploadedUrl)
                    KLog.i("LocalMusicSelectFragment", "uploadMusic finished")
                } else {
                    if (it.progress >= 0) {
                        // File progress is scaled to 90% of the bar, so 50 shows as 45; the
                        // metadata step sets 100 when it succeeds.
                        loadingDialog?.updateProgress((it.progress * 0.9).toInt())
                    }
                }

                if (RuntimeInfo.sIsDebuggable) {
                    KLog.d("LocalMusicSelectFragment", "uploadMusicFile progress:%d", it.progress)
                }
            }, {
                KLog.e("LocalMusicSelectFragment", "uploadMusic ", it)
                dismissLoadingDialog()
                ToastHelper.showToastRes(R.string.upload_music_failed)
                setUploadState(false)
            })
    }

    @SuppressLint("CheckResult")
    private fun uploadMusicInfo(music: MusicStoreInfoData, url: String?) {
        // A missing URL becomes an empty string, and so does the hdid when no IHiidoStatisticCore
        // service is found.
        val meta = MusicFileMeta(
            music.musicPath,
            url ?: "",
            music.musicDuration.toLong(),
            "",
            music.name,
            "",
            AppContextHolder.getUid(),
            AxisCenter.getService(IHiidoStatisticCore::class.java)?.hdid ?: ""
        )
        AttachmentUploader
            .uploadMusicFileMeta(meta)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .doOnSubscribe {
                if (disposables.isDisposed) {
                    disposables = CompositeDisposable()
                }
                disposables.add(it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The boolean result says whether the metadata was accepted. On success the entry
                // is stored in IUploadedMusicService with the cover image URL, and the screen is
                // closed.
                if (it) {
                    loadingDialog?.updateProgress(100)
                    AxisCenter.getService(IUploadedMusicService::class.java)?.also {
                        it.insert(meta, music.imgUrl)
                    }
                    activity?.onBackPressed()
                    ToastHelper.showToastRes(R.string.upload_music_success)
                    setUploadState(true)
                } else {
                    ToastHelper.showToastRes(R.string.upload_music_failed)
                    setUploadState(false)
                }
                // The dialog is dismissed on both the success and the failure branch.
                dismissLoadingDialog()
            }, {
                dismissLoadingDialog()
                ToastHelper.showToastRes(R.string.upload_music_failed)
                KLog.e("LocalMusicSelectFragment", "uploadMusicInfo ", it)
                setUploadState(false)
            })
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    private fun showLoadingDialog() {
        // The dialog is created once and reused. Its cancel button disposes every upload
        // subscription still running.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog2(activity).apply {
                setCancelListener(View.OnClickListener {
                    disposables.dispose()
                    dismissLoadingDialog()
                })
            }
        }
        loadingDialog?.also {
            // Each show resets the message and sets the progress back to 0.
            it.showMessage(R.string.str_app_try_loading)
            it.updateProgress(0)
            it.show()
        }
    }
}
