/*
 * Runs the music panel of the edit screen. It shows music tabs and a horizontal music list from an
 * activity-scoped MusicEditViewModel, previews tracks through the IMusicStoreCore service, and
 * writes the chosen track, start time and volume rates into the draft's edit session. The
 * musicState value steers routing. In PLAYING and SELECTED the effect player's background track
 * carries the music. In CUSTOM and PREVIEW the store service plays the preview and the background
 * track is muted. Two seek bars map progress 0..100 to rates 0.0..1.0. onCreateView must run
 * first, because the other methods rely on the lateinit views and the edit session captured there.
 */
package com.bi.minivideo.main.camera.edit

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.bi.baseapi.music.service.IMusicStoreCore
import com.bi.baseapi.music.service.IMusicStoreService
import com.bi.baseapi.music.service.IntValueHolder
import com.bi.baseapi.music.service.MusicInfo
import com.bi.baseapi.music.service.MusicStoreInfoData
import com.bi.baseapi.music.service.OnMusicDialogListener
import com.bi.baseapi.music.service.OnMusicSelectListener
import com.bi.basesdk.util.NetworkUtil
import com.bi.basesdk.util.NumberParser
import com.bi.baseui.utils.CustomToast
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.edit.effect.EffectApplierFragment
import com.bi.minivideo.main.camera.edit.effect.EffectPlayer
import com.bi.minivideo.main.camera.edit.music.MusicAdapter
import com.bi.minivideo.main.camera.edit.music.MusicTabAdapter
import com.bi.minivideo.main.camera.edit.viewmodel.MusicEditViewModel
import com.bi.minivideo.main.camera.model.CameraModel
import com.bi.minivideo.main.camera.record.game.http.MusicDataRepository
import com.bi.minivideo.main.camera.record.model.MagicAudio
import com.bi.minivideo.main.camera.statistic.StatisticReporter
import com.bi.minivideo.opt.EditPrivate
import com.bi.minivideo.widget.xrecyclerview.XRecyclerView
import com.bytedance.bdtracker.EditDraftController
import com.bytedance.bdtracker.MusicEditReport
import com.bytedance.bdtracker.RecordNavigator
import com.bytedance.bdtracker.AxisCenter
import com.zalsaza.ymrmodel.MediaSampleExtraInfo
import com.yy.mobile.util.FileUtil
import com.yy.mobile.util.StringUtils
import com.yy.mobile.util.log.MLog
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import tv.athena.annotation.MessageBinding

class MusicEditFragment : EffectApplierFragment(), MusicTabAdapter.OnTabClickListener, MusicAdapter.ItemSelectListener,
        OnMusicDialogListener, PlaybackListener, OnMusicSelectListener {

    /**
     * Divisor between SeekBar progress and a volume rate, and multiplier back. Progress 50 gives
     * 50 / 100.0 = 0.5, and a rate of 0.25 is shown as progress 25.
     */
    private val progressScale = 100.0f

    /**
     * 音乐状态切换
     */
    private var musicState: Int? = MusicState.Holder.INITIAL

    // 音乐是否准备好了
    private var musicCacheReady: Boolean? = false

    // music seek bar 是否被拖动
    private var musicTracking = false
    private var videoTracking = false

    /**
     * Holds the beat-config subscription made in startMusicPlayback. It is cleared in
     * onDestroyView so the callback does not outlive the view.
     */
    private val disposables = CompositeDisposable()

    /**
     * The entry the panel treats as current. Item taps, clip changes, resume and activity results
     * set it. The done button reads it, and onProgressUpdate reads its start time for seeking.
     */
    private var musicInfo: MusicInfo? = null
    /**
     * Kept so that a second tap does not open another clip dialog, and so onProgressUpdate can
     * skip re-seeking while the dialog is showing.
     */
    private var musicClipDialog: DialogFragment? = null

    /**
     * Assigned in onViewCreated through setEditCallback, which rejects null with !!.
     */
    private lateinit var mVolumeListener: EditCallback

    private lateinit var musicRecycleView: XRecyclerView
    private lateinit var tabRecycleView: androidx.recyclerview.widget.RecyclerView
    private lateinit var musicViewmodel: MusicEditViewModel
    private lateinit var mIEditDraftController: EditDraftController
    private lateinit var mEffectHolder: EffectPlayer
    private lateinit var mEditPrivate: EditPrivate

    private lateinit var mMusicSeekBar: SeekBar
    private lateinit var mVideoSeekBar: SeekBar

    private lateinit var mMusicAdd: ImageView
    private lateinit var mMusicDone: ImageView
    private lateinit var mMusicClose: ImageView

    private lateinit var musicLoadingLayout: View
    private lateinit var musicLoadingView: View
    private lateinit var musicLoadingText: TextView

    /**
     * Has no members, so implementations only need to exist to be passed to setEditCallback.
     */
    interface EditCallback {}

    /**
     * 音乐状态
     */
    interface MusicState {
        /**
         * Values stored in musicState. It stays INITIAL until restoreMusicSelection or a user
         * action changes it.
         */
        companion object Holder {
            // 初始
            const val INITIAL = 0

            // 播放中
            const val PLAYING = 1

            // 选中
            const val SELECTED = 2

            // 裁剪预览
            const val PREVIEW = 3

            // 自定义
            const val CUSTOM = 4

            // 不设置
            const val NO_MUSIC = 5
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so the tabs, lists and selection are shared with anything else
        // using the same activity's provider. activity!! throws if the fragment is not attached.
        musicViewmodel = ViewModelProviders.of(activity!!).get(MusicEditViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_music_edit, container, false)
        // Consume clicks on the panel background
        rootView.setOnClickListener { }
        // effectController and player come from EffectApplierFragment. They are captured before
        // bindViews because the click handlers and the seek bar setup read them and the edit
        // session.
        mIEditDraftController = effectController
        mEffectHolder = player
        mEditPrivate = mIEditDraftController.editSession
        // Removing before adding keeps exactly one registration even if the view is recreated
        // while the player still holds this fragment.
        mEffectHolder.removeListener(this)
        mEffectHolder.addListener(this)
        // Views must be bound before the lists and bars are set up. initSeekBars resets the draft
        // rates before restoreMusicSelection sets musicState.
        bindViews(rootView)
        initMusicList()
        initTabList()
        initSeekBars()
        restoreMusicSelection()
        return rootView
    }

    /**
     * Used when the current list is empty, or when an uncached tab is clicked offline. The overlay
     * stays, the spinner hides and the text reads no_music.
     */
    private fun showEmptyMusicState() {
        musicLoadingLayout.visibility = View.VISIBLE
        musicLoadingView.visibility = View.GONE
        musicLoadingText.visibility = View.VISIBLE
        musicLoadingText.setText(R.string.no_music)
    }

    /**
     * Hides the whole overlay, spinner and text together.
     */
    private fun hideLoadingLayout() {
        musicLoadingLayout.visibility = View.GONE
    }

    /**
     * Shows the overlay with both the spinner and the loading text.
     */
    private fun showLoadingState() {
        musicLoadingLayout.visibility = View.VISIBLE
        musicLoadingView.visibility = View.VISIBLE
        musicLoadingText.visibility = View.VISIBLE
        musicLoadingText.setText(R.string.loading)
    }

    /**
     * Reselects the draft's existing music in the view model by its saved id, local flag and start
     * time. It only runs when the stored video filter has a music path.
     */
    private fun restoreMusicSelection() {
        val videoFilter = CameraModel.getInstance().storage
        if (videoFilter != null && !NumberParser.isEmpty(videoFilter.musicPath)) {
            // Normalises the flag, so any value other than 1 is looked up as non-local.
            val isLocalMusic = if (mEditPrivate.mLocalMusic == 1) 1 else 0
            val storeInfo = musicViewmodel.getMusicStoreInfo(mEditPrivate.musicId, isLocalMusic)
            if (storeInfo != null) {
                val currentMusic = MusicDataRepository.getInstance().toMusicInfo(storeInfo)
                currentMusic.musicStartTime = mEditPrivate.mMusicStartTime
                musicViewmodel.selectMusic(currentMusic)
            } else {
                // No store record exists for the saved id, so the no-music entry is marked
                // unselected, while the state below still becomes PLAYING.
                musicViewmodel.noMusicInfo.selected = false
            }
            // PLAYING makes later music bar drags drive the effect player's background track and
            // mute the store preview.
            musicState = MusicState.Holder.PLAYING
        }
    }

    /**
     * Reselects the draft's music and refreshes the volume bars, e.g. once the draft is loaded;
     * does nothing before the panel's views exist.
     */
    fun refreshMusicInfo() {
        // The lateinit views and edit session are set only in onCreateView, so calls before that
        // return here.
        if (view == null) {
            return
        }
        // Re-reads the session so the reselection and the bars use the controller's current one.
        mEditPrivate = mIEditDraftController.editSession
        restoreMusicSelection()
        refreshSeekBars()
    }

    /**
     * Paging works as follows. At the end of the list, onLoadMore either marks the current tab as
     * finished or requests its next page. The observer below then swaps in the list and ends the
     * footer's loading state.
     */
    private fun initMusicList() {
        val footView = LayoutInflater.from(context).inflate(R.layout.edit_music_load_more_item, null)
        // The footer starts hidden.
        footView.visibility = View.GONE
        musicRecycleView.setFootView(footView, FooterVisibilityController())
        musicRecycleView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                if (musicViewmodel.isCurrentTabEnd()) {
                    musicRecycleView.setNoMore(true)
                    return
                }
                musicViewmodel.requestMusicList(true, musicViewmodel.currentTabId)
            }

            override fun onRefresh() {

            }
        })

        musicRecycleView.adapter = MusicAdapter(this, musicViewmodel)
        (musicRecycleView.adapter as MusicAdapter).setMusicList(musicViewmodel.getCurrentMusicListLiveData().value)
        // Tied to the fragment's lifecycle, so updates stop once it is destroyed.
        musicViewmodel.getCurrentMusicListLiveData().observe(this, Observer {
            MLog.info(TAG, "mCurrentMusicList observe %s", it)
            (musicRecycleView.adapter as MusicAdapter).setMusicList(it)
            musicRecycleView.loadMoreComplete()
            // A null list counts as size 0 and shows the empty state, and any non-empty list hides
            // the overlay.
            if ((it?.size ?: 0) == 0) {
                showEmptyMusicState()
            } else {
                hideLoadingLayout()
            }
        })
        (musicRecycleView.adapter as MusicAdapter).setListener(this)
        musicRecycleView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * Routing for the music bar: in PLAYING or SELECTED the rate goes to the background track and
     * the store player is muted. In CUSTOM or PREVIEW the store player gets the rate on both
     * channels and the background track is muted. In INITIAL or NO_MUSIC only the draft rate
     * changes.
     */
    private fun initSeekBars() {
        mMusicSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags change volume, so progress set from code in updateSeekBars does
                // not touch the players.
                if (fromUser) {
                    // For example, progress 75 gives a rate of 0.75.
                    val rate = progress / progressScale
                    MLog.info(TAG, " setMusicVolume = " + rate)
                    if (musicState == MusicState.Holder.PLAYING || musicState == MusicState.Holder.SELECTED) {
                        mEffectHolder.setBackgroundMusicVolume(rate)
                        AxisCenter.getService(IMusicStoreCore::class.java)?.run {
                            setVolume(0f, 0f)
                        }
                    } else if (musicState == MusicState.Holder.CUSTOM || musicState == MusicState.Holder.PREVIEW) {
                        AxisCenter.getService(IMusicStoreCore::class.java)?.run {
                            setVolume(rate, rate)
                        }
                        mEffectHolder.setBackgroundMusicVolume(0.0f)
                    }
                    // Stored in every state, so a later startMusicPlayback or commit uses the last
                    // dragged value.
                    mEditPrivate.mMusicRate = rate
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                musicTracking = true
                StatisticReporter.reportEvent20311("0006")
                MLog.info(TAG, "onStopTrackingTouch")
            }
        })

        mVideoSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Sets the clip's own audio volume on the effect player and keeps it in the
                    // draft as mVideoRate.
                    val rate = progress / progressScale
                    MLog.info(TAG, " setVideoVolume = " + rate)
                    if (mVolumeListener != null) {
                        mEffectHolder.setVideoVolume(rate)
                        mEditPrivate.mVideoRate = rate
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                videoTracking = true
                StatisticReporter.reportEvent20311("0005")
                MLog.info(TAG, "onStopTrackingTouch")
            }

        })
        // Runs only when storage exists. Otherwise the bars keep their layout defaults and the
        // draft rates stay untouched.
        CameraModel.getInstance().storage?.let {
            // Runs before the progress values are set below, so the bars show the rates the draft
            // holds after this reset.
            initVolumeRates()
            if (!NumberParser.isEmpty(it.musicPath)) {
                // With music, the video bar is enabled only when the clip has mic audio. Without
                // music, the video bar is enabled and the music bar disabled.
                mVideoSeekBar.isEnabled = mEffectHolder.haveMicAudio()
                mVideoSeekBar.thumb = resources.getDrawable(if (mVideoSeekBar.isEnabled) R.drawable.icon_beauty_seekbar
                else R.drawable.icon_beauty_seekbar_unable)
                mMusicSeekBar.isEnabled = true
                mMusicSeekBar.thumb = resources.getDrawable(R.drawable.icon_beauty_seekbar)
                // For example, an mVideoRate of 0.25 shows as progress 25.
                mVideoSeekBar.progress = (mEditPrivate.mVideoRate * progressScale).toInt()
                mMusicSeekBar.progress = (mEditPrivate.mMusicRate * progressScale).toInt()
            } else {
                mVideoSeekBar.isEnabled = true
                mVideoSeekBar.thumb = resources.getDrawable(R.drawable.icon_beauty_seekbar)
                mMusicSeekBar.isEnabled = false
                mMusicSeekBar.thumb = resources.getDrawable(R.drawable.icon_beauty_seekbar_unable)
                mVideoSeekBar.progress = (mEditPrivate.mVideoRate * progressScale).toInt()
                mMusicSeekBar.progress = (mEditPrivate.mMusicRate * progressScale).toInt()
            }
        }
    }

    /**
     * Tabs are seeded from the cached tabs, or an empty list, and then refreshed from live data.
     * Clicks go to onTabClick.
     */
    private fun initTabList() {
        tabRecycleView.adapter = MusicTabAdapter()
        (tabRecycleView.adapter as MusicTabAdapter).setTabData(musicViewmodel.getMusicTabsOrEmpty())
        musicViewmodel.getMusicTabsLiveData().observe(this, Observer {
            (tabRecycleView.adapter as MusicTabAdapter).setTabData(it)
        })
        (tabRecycleView.adapter as MusicTabAdapter).setItemClickListener(this)
        tabRecycleView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
    }

    private fun refreshSeekBars() {
        updateSeekBars()
    }

    /**
     * Picks the default mix. With no music path and no background path, it uses music 1.0 / video
     * 0.0 when magic audios exist, else 0.5/0.5. With music, it uses 0.5/0.25 with magic audios,
     * else 1.0/0.0. A game expression with a music path forces 1.0/0.0, and source 1 forces
     * 0.5/0.5, each later rule winning. For example, music, no magic audio and source 1 gives
     * 0.5/0.5.
     */
    private fun initVolumeRates() {
        var magicAudios = MagicAudio.convertJsonToMagicAudioList(mEditPrivate.mMagicAudioPathList)
        if (TextUtils.isEmpty(mEditPrivate.musicPath) && TextUtils.isEmpty(mEditPrivate.mBackMusicPath)) {
            if (magicAudios.isNotEmpty()) {
                mEditPrivate.mMusicRate = 1.0f
                mEditPrivate.mVideoRate = 0.0f
            } else {
                mEditPrivate.mMusicRate = 0.5f
                mEditPrivate.mVideoRate = 0.5f
            }
        } else {
            if (magicAudios.isNotEmpty()) {
                mEditPrivate.mMusicRate = 0.5f
                mEditPrivate.mVideoRate = 0.25f
            } else {
                mEditPrivate.mMusicRate = 1.0f
                mEditPrivate.mVideoRate = 0.0f
            }
        }
        if (mEditPrivate.mHasGameExpression) {
            if (!TextUtils.isEmpty(mEditPrivate.musicPath)) {
                mEditPrivate.mMusicRate = 1.0f
                mEditPrivate.mVideoRate = 0.0f
            }
        }
        if (mEditPrivate.source == 1) {
            mEditPrivate.mMusicRate = 0.5f
            mEditPrivate.mVideoRate = 0.5f
        }
    }

    /**
     * Does nothing when there are no tabs. Otherwise it selects the first tab and scrolls the list
     * back to its start.
     */
    private fun resetTabAndScroll() {
        if ((tabRecycleView.adapter?.itemCount ?: 0) > 0) {
            (tabRecycleView.adapter as MusicTabAdapter).selectTab(0)
            musicRecycleView.scrollToPosition(0)
        }
    }

    /**
     * Passes the draft's music path, rates and start time to the stored video filter. It then sets
     * the filter and starts the player. A rhythm listener is attached once the beat config for the
     * draft's music id and path is loaded.
     */
    private fun startMusicPlayback() {
        val videoFilter = CameraModel.getInstance().storage
        videoFilter.a(mEditPrivate.musicPath, mEditPrivate.mVideoRate, mEditPrivate.mMusicRate, mEditPrivate.mMusicStartTime)
        // Clears any earlier listener, so none stays attached while the new beat config loads.
        player!!.setPlayerListener(null)
        // The listener is installed only when this emits, which can be after start() below has
        // already run.
        disposables.add(MusicDataRepository.getInstance().getBeatConfig(mEditPrivate.musicId, mEditPrivate.beatConfigPath)
                .subscribe({ beatConfig ->
                    player!!.setPlayerListener(object : com.zalsaza.api.videorecord.e {
                        override fun a(mediaSampleExtraInfo: MediaSampleExtraInfo) {
                            a(mediaSampleExtraInfo, player!!.getCurrentTime().toLong())
                        }

                        override fun a(mediaSampleExtraInfo: MediaSampleExtraInfo, audioTime: Long) {
                            // Lookups use the draft start time plus the audio time. For example, a
                            // start time of 3000 with audio time 500 looks up 3500. A null config
                            // or an audio time of 0 or less adds no rhythm data.
                            if (beatConfig != null && audioTime > 0) {
                                beatConfig.findRhythmInfoBeat(mEditPrivate.mMusicStartTime + audioTime)?.run {
                                    MLog.debug(TAG, "[audioTime:%d][quality:%f]",
                                            audioTime, quality)
                                    mediaSampleExtraInfo.setRhythmQuality(quality)
                                }
                                beatConfig.findRhythmInfoPcm(mEditPrivate.mMusicStartTime + audioTime)?.run {
                                    MLog.debug(TAG, "[audioTime:%d][strength_ratio:%f][smooth_strength_ratio:%f]",
                                            audioTime, strengthRatio, smoothStrengthRatio)
                                    mediaSampleExtraInfo.setRhythmStrengthRatio(strengthRatio)
                                    mediaSampleExtraInfo.setRhythmSmoothRatio(smoothStrengthRatio)
                                }
                            }
                        }
                    })
                }, { throwable ->
                    MLog.error(TAG, "load music beat config error$throwable")
                }))
        player!!.setVideoFilter(videoFilter)
        player!!.start()
    }

    /**
     * The video bar is enabled only with mic audio. The music bar is enabled unless musicState is
     * NO_MUSIC. Progress is re-synced from the draft rates only outside NO_MUSIC, so in that state
     * both bars keep their current positions.
     */
    fun updateSeekBars() {
        mVideoSeekBar.isEnabled = mEffectHolder.haveMicAudio()
        mVideoSeekBar.thumb = resources.getDrawable(if (mVideoSeekBar.isEnabled) {
            R.drawable.icon_beauty_seekbar
        } else {
            R.drawable.icon_beauty_seekbar_unable
        })
        mMusicSeekBar.isEnabled = true
        mMusicSeekBar.thumb = resources.getDrawable(R.drawable.icon_beauty_seekbar)

        if (musicState == MusicState.Holder.NO_MUSIC) {
            mMusicSeekBar.isEnabled = false
            mMusicSeekBar.thumb = resources.getDrawable(R.drawable.icon_beauty_seekbaar_unable)
        } else {
            mVideoSeekBar.progress = (mEditPrivate.mVideoRate * progressScale).toInt()
            mMusicSeekBar.progress = (mEditPrivate.mMusicRate * progressScale).toInt()
        }

    }

    private fun bindViews(rootView: View) {
        // findViewById with !! throws at once if the layout lacks one of these ids.
        musicRecycleView = rootView.findViewById(R.id.music_list)!!
        tabRecycleView = rootView.findViewById(R.id.music_tab_list)!!

        mMusicAdd = rootView.findViewById(R.id.music_add)!!
        mMusicAdd.setOnClickListener {
            // Passes the effect player's duration divided by 1000 to the music store screen.
            val duration = if (mEffectHolder != null) mEffectHolder.getDuration() / 1000 else 15
            RecordNavigator.openMusicStore(editActivity, 5, duration, "music_from_edit")
            MusicEditReport.reportAddClick()
        }

        mMusicDone = rootView.findViewById(R.id.music_done)!!
        // Commits the choice. The no-music entry plays an empty store record with the background
        // track muted. Any other entry outside SELECTED plays from its store record if the view
        // model has one, otherwise it downloads, or shows a toast when offline. In SELECTED,
        // onActivityResult already applied the choice, so only the id is recorded. The panel hides
        // in every case.
        mMusicDone.setOnClickListener {
            var musicId = ""
            musicInfo = musicViewmodel.getCurrentMusic()

            musicInfo?.run {
                if (this == musicViewmodel.noMusicInfo) {
                    val noMusic = MusicDataRepository.getInstance().toStoreInfo(musicInfo)
                    playSelectedMusic(noMusic!!, 0)
                    mEffectHolder.setBackgroundMusicVolume(0f)

                    StatisticReporter.recordStatistic.effectId = "0"
                    StatisticReporter.recordStatistic.musicId = "0"
                } else {
                    if (musicState != MusicState.Holder.SELECTED) {
                        musicId = id.toString()
                        // In the preview states, the statistic ids change only when the entry
                        // differs from the view model's selectedMusic.
                        if (musicState == MusicState.Holder.PREVIEW || musicState == MusicState.Holder.CUSTOM) {
                            if (this != musicViewmodel.selectedMusic) {
                                StatisticReporter.recordStatistic.effectId = musicId
                                StatisticReporter.recordStatistic.musicId = "4"
                            }
                        }
                        // The store record is looked up by id and local flag. A null result means
                        // the track is not available locally yet.
                        val selectedMusic = musicViewmodel.getMusicStoreInfo(this.id.toLong(), this.isLocalMusic)
                        if (selectedMusic == null) {
                            if (NetworkUtil.isNetworkAvailable(context)) {
                                (musicRecycleView.adapter as MusicAdapter).startDownload(this, 1)
                            } else {
                                CustomToast.showText(getString(R.string.str_network_less_music))
                            }
                        } else {
                            playSelectedMusic(selectedMusic, this.musicStartTime)
                        }
                    } else {
                        musicId = id.toString()
                    }
                }
            }
            // Chooses the report arguments by whether the committed entry is the view model's
            // selectedMusic or a new pick from the current tab.
            if (musicInfo == musicViewmodel.selectedMusic) {
                MusicEditReport.reportMusicChoose("5", musicId, "0")
            } else {
                MusicEditReport.reportMusicChoose(MusicEditReport.getSource("edit_music_from_edit"), musicId, musicViewmodel.currentTabId.toString())
            }
            editActivity.hideMusicEdit()

            // Usage is reported only for a real track that differs from selectedMusic. A null,
            // no-music or unchanged entry is not reported.
            if (musicInfo != null && musicInfo != musicViewmodel.noMusicInfo && musicInfo != musicViewmodel.selectedMusic) {
                MusicEditReport.reportMusicUsed(musicInfo!!.id.toString())
            }
        }
        mMusicClose = rootView.findViewById(R.id.music_close)!!
        // Discards the music. It commits the no-music entry through playSelectedMusic, like
        // choosing it, records ids "0", and hides the panel.
        mMusicClose.setOnClickListener {
            musicInfo = musicViewmodel.noMusicInfo
            val noMusic = MusicDataRepository.getInstance().toStoreInfo(musicInfo)
            playSelectedMusic(noMusic!!, 0)

            StatisticReporter.recordStatistic.effectId = "0"
            StatisticReporter.recordStatistic.musicId = "0"

            MusicEditReport.reportMusicChoose(MusicEditReport.getSource("edit_music_from_edit"), "", "1")
            editActivity.hideMusicEdit()
        }
        // Both bars are bound before initSeekBars attaches their listeners.
        mVideoSeekBar = rootView.findViewById(R.id.record_seekbar)!!
        mMusicSeekBar = rootView.findViewById(R.id.music_seekbar)!!
        musicLoadingLayout = rootView.findViewById(R.id.loading)!!
        musicLoadingView = rootView.findViewById(R.id.loading_progress)!!
        musicLoadingText = rootView.findViewById(R.id.content)!!
    }

    /**
     * Results without data are ignored. With a "music_info" parcel, it deselects the current
     * entry, selects the converted one with "music_start_time" (default 0), resets tabs and marks
     * SELECTED. It then stops and mutes the store player and applies the selection to the draft.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        data ?: run { return }
        val musicInfo: MusicStoreInfoData? = data.getParcelableExtra("music_info")

        musicInfo?.run {
            val musicStartTime = data.getIntExtra("music_start_time", 0)
            musicViewmodel.getCurrentMusic()?.selected = false
            val currentMusic = MusicDataRepository.getInstance().toMusicInfo(this)
            currentMusic.musicStartTime = musicStartTime
            musicViewmodel.selectMusic(currentMusic)
            resetTabAndScroll()

            this@MusicEditFragment.musicInfo = MusicDataRepository.getInstance().toMusicInfo(this)
            musicState = MusicState.Holder.SELECTED

            AxisCenter.getService(IMusicStoreCore::class.java)?.run {
                playMusic("", false)
            }
            AxisCenter.getService(IMusicStoreCore::class.java)?.run {
                setVolume(0f, 0f)
            }
            // Rates come from the bar positions rather than the draft fields. For example, bars at
            // 30 and 80 give 0.3 and 0.8.
            val videoRate = mVideoSeekBar.progress / progressScale
            val musicRate = mMusicSeekBar.progress / progressScale
            mEffectHolder.setVolume(videoRate, musicRate)
            applyMusicSelection(this, musicStartTime)
        }
    }

    /**
     * Resets the shared music store state only when the fragment itself is destroyed, not with its
     * view. Each call fetches the service again and is skipped if it is unavailable.
     */
    override fun onDestroy() {
        super.onDestroy()
        MLog.info(TAG, "onDestroy :")
        AxisCenter.getService(IMusicStoreCore::class.java)?.run {
            resetCachedMusicState()
        }
        AxisCenter.getService(IMusicStoreCore::class.java)?.run {
            setEnableAutoPlayAfterDownloaded(false)
        }
        AxisCenter.getService(IMusicStoreCore::class.java)?.run {
            releasePlayState()
        }
    }

    /**
     * The adapter lives with the view, so its work and the beat-config subscription end here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        (musicRecycleView.adapter as MusicAdapter).onDestroy()
    }

    /**
     * The fragment listens to the effect player only while shown and stops listening while hidden.
     * onCreateView starts with it added, since the panel is created shown.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        MLog.info(TAG, "onHiddenChanged : " + hidden)

        if (hidden) {
            mEffectHolder.removeListener(this)
        } else {
            mEffectHolder.addListener(this)
        }
    }

    /**
     * Acts only while resumed and when the event value equals 3. It then sets musicCacheReady,
     * which onProgressUpdate needs before re-seeking, and restarts the video at 0 with the video
     * bar's rate and music volume 0.
     */
    @MessageBinding
    fun onMusicPrepareState(busEventArgs: IntValueHolder) {
        if (isResumed && 3 == busEventArgs.value) {
            MLog.info(TAG, "onMusicPrepareState music cache finish")
            musicCacheReady = true
            mEffectHolder.seekTo(0)
            mEffectHolder.setVolume(mVideoSeekBar.progress / progressScale, 0f)
        }
    }

    /**
     * The effect player is paused only while the panel is visible, matching the onHiddenChanged
     * listener scope. The store player is told restorePlayMusic(false) either way.
     */
    override fun onPause() {
        super.onPause()
        if (!isHidden) {
            mEffectHolder.pause()
        }

        AxisCenter.getService(IMusicStoreCore::class.java)?.run {
            restorePlayMusic(false)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            mEffectHolder.resume()
        }

        // Only the preview states restart the store player on resume.
        if (musicState != MusicState.Holder.CUSTOM && musicState != MusicState.Holder.PREVIEW) {
            return
        }
        val musicInfo = musicViewmodel.getCurrentMusic()
        var musicStartTime = 0
        musicInfo?.run {
            musicStartTime = this.musicStartTime
        }
        this.musicInfo = musicInfo
        MLog.info(TAG, "onResume")
        // Prefers the downloaded file and falls back to the URL when the file is absent or the
        // entry is null.
        val filePath = if (FileUtil.isFileExist(musicInfo?.musicPath)) musicInfo?.musicPath else musicInfo?.musicUrl
        AxisCenter.getService(IMusicStoreCore::class.java)?.run {
            playMusic(filePath, true)
        }
        AxisCenter.getService(IMusicStoreCore::class.java)?.run {
            // Uses the music bar's current rate on both channels, for example progress 40 gives
            // 0.4.
            val rate = mMusicSeekBar.progress / progressScale
            setVolume(rate, rate)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so mVolumeListener is set before a user can drag the video bar.
        setEditCallback(NoOpEditCallback())
    }

    /**
     * Writes the selection to the draft, then starts or configures playback, then re-syncs the
     * bars with the draft rates. Playback reads the fields just written.
     */
    private fun applyMusicSelection(musicInfo: MusicStoreInfoData, startTime: Int) {
        saveMusicToDraft(musicInfo, startTime)
        applyMusicVolumeOrPlay()
        refreshSeekBars()
    }

    /**
     * After committing, it calls playMusic(false) on the store service and sets PLAYING, so later
     * music bar drags control the background track.
     */
    fun playSelectedMusic(musicInfo: MusicStoreInfoData, startTime: Int) {
        applyMusicSelection(musicInfo, startTime)
        AxisCenter.getService(IMusicStoreCore::class.java)?.run {
            playMusic(false)
        }
        musicState = MusicState.Holder.PLAYING
    }

    /**
     * Skips when the controller has no edit session. Otherwise it copies id, local flag, names,
     * path, beat config and start time into the session and marks the draft edited. effectLevel is
     * recorded only for ids above 0.
     */
    private fun saveMusicToDraft(musicInfo: MusicStoreInfoData?, startTime: Int) {
        musicInfo?.run {
            if (effectController?.editSession == null) {
                return
            }
            mEditPrivate = effectController!!.editSession
            mEditPrivate.musicId = musicInfo.id
            mEditPrivate.mLocalMusic = musicInfo.isLocalMusic
            mEditPrivate.musicName = musicInfo.name
            mEditPrivate.artistName = musicInfo.singer
            mEditPrivate.musicPath = musicInfo.musicPath
            mEditPrivate.beatConfigPath = beatConfigPath
            mEditPrivate.mMusicStartTime = startTime
            effectController!!.setEdited(true)
            val musicId: Long = musicInfo.id
            if (musicId > 0) {
                StatisticReporter.recordStatistic.effectLevel = musicId.toString()
            }
        }
    }

    /**
     * Treats back as tapping done, committing the current choice, and returns false in every case.
     */
    fun handleBackPressed(): Boolean {
        mMusicDone.performClick()
        return false
    }

    /**
     * If the music file is not on disk, which includes an empty path, the filter gets the path,
     * the video rate and a music rate of 0.0, and playback is not restarted.
     */
    fun applyMusicVolumeOrPlay() {
        if (!FileUtil.isFileExist(mEditPrivate.musicPath)) {
            CameraModel.getInstance().storage.a(mEditPrivate.musicPath, mEditPrivate.mVideoRate, 0.0f, mEditPrivate.mMusicStartTime)
            return
        }

        startMusicPlayback()
    }

    override fun onPlaybackStart() {}

    override fun onPlaybackEnd() {}

    override fun onPlaybackPause() {}

    override fun onTabClick(tabId: Int) {
        // Shows the spinner only for a tab with no cached data or an empty list while online, and
        // the empty state while offline. The list observer later replaces either overlay.
        if (!musicViewmodel.getMusicDataMap().containsKey(tabId) || musicViewmodel.getMusicDataMap()[tabId]?.value?.isEmpty() == true) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                showLoadingState()
            } else {
                showEmptyMusicState()
            }
        }
        musicViewmodel.selectTab(tabId)
    }

    /**
     * 预览播放的时候
     */
    override fun onProgressUpdate(time: Long, duration: Long) {
        // Only the preview states re-seek the store player.
        if (musicState != MusicState.Holder.CUSTOM && musicState != MusicState.Holder.PREVIEW) {
            return
        }

        // When the video loops to time 0 after the preview is cached, the store player seeks to
        // the entry's start time, or 0, so music and video restart together. This is skipped while
        // the clip dialog is showing.
        if (musicCacheReady == true && time == 0L) {
            if (musicClipDialog?.dialog?.isShowing ?: false) {
                MLog.info(TAG, "musicClipCompoent is showing ")
                return
            }
            val startTime = if (musicInfo != null) {
                musicInfo!!.musicStartTime
            } else {
                0
            }
            MLog.info(TAG, "onProgress curTime = " + time
                    + ", startTime = " + startTime
                    + ", duration = " + duration)
            AxisCenter.getService(IMusicStoreCore::class.java)?.run {
                seekMusic(startTime)
            }
        }

    }

    /**
     * Closes the dialog and stores the new start time on the current entry. It enters PREVIEW,
     * plays the clip from startTime at the music bar's rate, and restarts the video at 0 with
     * music volume 0. musicCacheReady stays false until the prepare event arrives.
     */
    override fun onMusicClipChanged(music: MusicStoreInfoData, startTime: Int, duration: Int, tabId: Int) {
        MLog.info(TAG, "onMusicActionDone = " + music.name
                + " musicStartTime = " + startTime + " tabId = " + tabId)
        dismissMusicClipDialog()
        val currentMusic = musicViewmodel.getCurrentMusic()
        currentMusic?.musicStartTime = startTime
        this.musicInfo = musicViewmodel.getCurrentMusic()
        musicState = MusicState.Holder.PREVIEW
        musicCacheReady = false
        AxisCenter.getService(IMusicStoreCore::class.java)?.run {
            playMusic(music.musicPath, true)
        }
        AxisCenter.getService(IMusicStoreCore::class.java)?.run {
            seekMusic(startTime)
        }
        AxisCenter.getService(IMusicStoreCore::class.java)?.run {
            val rate: Float = mMusicSeekBar.progress / progressScale
            setVolume(rate, rate)
        }

        mEffectHolder.seekTo(0)
        mEffectHolder.setVolume(mVideoSeekBar.progress / progressScale, 0f)
    }

    fun setEditCallback(callback: EditCallback?) {
        // !! makes a null callback throw here.
        mVolumeListener = callback!!
    }

    fun dismissMusicClipDialog() {
        // dismissAllowingStateLoss lets this run even after the fragment's state has been saved.
        musicClipDialog?.dismissAllowingStateLoss()
        musicClipDialog = null
    }

    /**
     * Ignores the tap while a dialog is showing or when the entry has no local path. Otherwise it
     * opens the service's clip dialog with the player duration divided by 1000, the current tab
     * and referPos.
     */
    fun showMusicClipDialog(musicInfo: MusicStoreInfoData, referPos: Int) {
        // 裁剪弹窗正在展示 再次点击不做处理
        if (musicClipDialog?.dialog?.isShowing ?: false) {
            MLog.info(TAG, "onMusicClipResponse short 500")
            return
        }

        if (StringUtils.isEmpty(musicInfo.musicPath)) {
            return
        }

        musicClipDialog = AxisCenter.getService(IMusicStoreService::class.java)?.getMusicClipCompoent(musicInfo,
                player.getDuration() / 1000, this, false, musicViewmodel.currentTabId, this, referPos, null)
        if (musicClipDialog?.dialog?.isShowing ?: false) {
            return
        }
        // fragmentManager!! throws if the fragment is detached when the dialog is shown.
        musicClipDialog!!.show(fragmentManager!!, "MusicClipCompoent")
        System.currentTimeMillis()
    }

    override fun onMusicSelected(music: MusicStoreInfoData, pos: Int) {
        // Reuses the current entry's start time, or 0 when there is no current entry.
        val startTime = musicViewmodel.getCurrentMusic()?.musicStartTime ?: 0
        onMusicClipChanged(music, startTime, pos, musicViewmodel.currentTabId)
    }

    /**
     * The no-music entry sets NO_MUSIC, then mutes and stops the store player. Any other entry
     * sets CUSTOM and plays its file if it exists, else its URL, at the music bar's rate. Both
     * cases mute the background track and reset musicCacheReady.
     */
    override fun onItemSelected(entity: MusicInfo) {
        musicState = if (entity == musicViewmodel.noMusicInfo) MusicState.Holder.NO_MUSIC else MusicState.Holder.CUSTOM
        // Runs after the state changes, so the music bar is disabled right away for NO_MUSIC.
        updateSeekBars()
        MLog.info(TAG, "musicProgress " + mMusicSeekBar.progress + " videoProgress " + mVideoSeekBar.progress)
        musicInfo = entity
        mEffectHolder.setBackgroundMusicVolume(0f)
        musicCacheReady = false
        if (musicState != MusicState.Holder.NO_MUSIC) {
            // A null path becomes "", which does not exist, so the URL is used.
            if (File(entity.musicPath ?: "").exists()) {
                AxisCenter.getService(IMusicStoreCore::class.java)?.run {
                    playMusic(musicInfo?.musicPath, true)
                }
            } else {
                AxisCenter.getService(IMusicStoreCore::class.java)?.run {
                    playMusic(musicInfo?.musicUrl, true)
                }
            }
            AxisCenter.getService(IMusicStoreCore::class.java)?.run {
                val rate = mMusicSeekBar.progress / progressScale
                setVolume(rate, rate)
            }
        } else {
            AxisCenter.getService(IMusicStoreCore::class.java)?.run {
                setVolume(0f, 0f)
            }
            AxisCenter.getService(IMusicStoreCore::class.java)?.run {
                playMusic("", false)
            }
        }
    }

    override fun onCancel2() {
        // A clip-dialog cancel only restarts the video from 0.
        mEffectHolder.seekTo(0)
    }

    override fun hideLoadingDialog() {
        super.hideLoadingDialog()

        // Reports a panel show each time the base class hides its loading dialog.
        MusicEditReport.reportShow(MusicEditReport.getSource("edit_music_from_edit"))
    }

    override fun onPrepared() {}

    companion object {
        private const val TAG = "MusicEditFragment"
    }
}
