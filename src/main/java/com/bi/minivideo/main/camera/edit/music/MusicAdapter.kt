/*
 * Shows MusicInfo items as RecyclerView rows and turns taps into selection, download or
 * clip-editing actions for the hosting fragment. A tap records the tab and row in
 * musicViewModel.currentPosition, then onMusicSelected branches on the item's numeric state: it
 * calls the ItemSelectListener, starts a download, or opens the clip dialog through
 * loadBeatConfigAndPlay. Bus events reach the adapter only while Sly has it subscribed, from
 * attach until detach or onDestroy. refreshMusicDownloadState follows only the download recorded
 * in downloadingData, and updateItemView maps each item's selected flag and state onto row
 * visibility.
 */
package com.bi.minivideo.main.camera.edit.music

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bi.baseapi.music.service.IMusicStoreClient
import com.bi.baseapi.music.service.IMusicStoreCore
import com.bi.baseapi.music.service.IntValueHolder
import com.bi.baseapi.music.service.MusicInfo
import com.bi.baseapi.music.service.MusicStoreInfoData
import com.bi.baseapi.music.service.MusicStoreInfoHolder
import com.bi.baseapi.service.image.IImageService
import com.bi.basesdk.util.NetworkUtil
import com.bi.baseui.dialog.LoadingDialog
import com.bi.baseui.dialog.ProgressLoadingDialog
import com.bi.baseui.utils.CustomToast
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.edit.MusicEditFragment
import com.bi.minivideo.main.camera.edit.viewmodel.MusicEditViewModel
import com.bi.minivideo.main.camera.record.game.http.MusicBeatConfig
import com.bi.minivideo.main.camera.record.game.http.MusicDataRepository
import com.bytedance.bdtracker.AxisCenter
import com.bytedance.bdtracker.MusicEditReport
import com.bytedance.bdtracker.Sly
import com.yy.mobile.ui.widget.MarqueeTextView
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.valid.BlankUtil
import tv.athena.annotation.MessageBinding
import io.reactivex.functions.Consumer

/**
 * TabPage Adapter
 */
class MusicAdapter(val fragment: Fragment, private val musicViewModel: MusicEditViewModel) :
    RecyclerView.Adapter<MusicAdapter.ViewHolder>() {

    /**
     * Owned copy that setMusicList refills; row positions and
     * musicViewModel.currentPosition.position index into it.
     */
    private val musicList: ArrayList<MusicInfo> = arrayListOf()

    /**
     * Stored in downloadType by startDownload and read when a download finishes; inside this class
     * only TYPE_DOWNLOAD is ever passed.
     */
    private val TYPE_EDIT = 1
    private val TYPE_DOWNLOAD = 2

    /**
     * setListener must run before the first tap reaches onMusicSelected, or reading this property
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var itemSelectListener: ItemSelectListener
    private var lastClickTime: Long = 0

    private var progressDialog: ProgressLoadingDialog? = null
    private var loadingDialog: LoadingDialog? = null

    /**
     * Stays 0 until the first startDownload, which sets it together with downloadingData.
     */
    private var downloadType: Int = 0

    /**
     * Clearing downloadingData makes refreshMusicDownloadState ignore any later events for the
     * finished or failed download. The dialog is touched only while it is added.
     */
    private fun resetDownloadState() {
        downloadingData = null
        if (progressDialog != null && progressDialog!!.isAdded) {
            MLog.info("MusicAdapter", "resetDownloadState")
            progressDialog!!.setProgress(0f)
            progressDialog!!.dismissLoading()
        }
    }

    /**
     * Builds the dialog once and reuses it. Its onDismiss handler resets the progress to 0 so the
     * next download starts from an empty bar.
     */
    private fun showDownloadDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressLoadingDialog.Builder()
                .text(fragment.getString(R.string.loading)).cancelable(false).build()
            progressDialog!!.setDialogListener(object : ProgressLoadingDialog.DialogListener {
                override fun onCancel() {
                    MLog.debug("MusicAdapter", "onCancel")
                }

                override fun onDismiss() {
                    MLog.debug("MusicAdapter", "onDismiss")
                    progressDialog!!.setProgress(0f)
                }

            })
        }
        progressDialog!!.showFragment(fragment, "MusicEditFragment_download")
    }

    /**
     * Does nothing if the dialog was never built or is not currently added.
     */
    @Synchronized
    fun dismissLoadingDialog() {
        if (loadingDialog == null || !loadingDialog!!.isAdded) {
            return
        }
        loadingDialog!!.dismiss()
    }

    /**
     * Any dialog already showing is dismissed first, and the same instance is then shown again
     * instead of a second one being built.
     */
    fun showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.Builder()
                .canceledOnTouchOutside(false).showFullScreen(true).build()
        }
        loadingDialog!!.showInFragment(fragment)
    }

    override fun getItemCount(): Int {
        return musicList.size
    }


    /**
     * Subscription follows attachment, so events sent while the adapter is detached are not
     * delivered to it.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        MLog.info("MusicAdapter", "onAttachedToRecyclerView")
        super.onAttachedToRecyclerView(recyclerView)
        Sly.subscribe(this)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        MLog.info("MusicAdapter", "onDetachedFromRecyclerView")
        super.onDetachedFromRecyclerView(recyclerView)
        Sly.unSubscribe(this)
    }

    @MessageBinding
    fun onMusicPrepareState(busEventArgs: IntValueHolder) {
        if (2 != busEventArgs.value) {
            val currentSelected = musicViewModel.currentPosition.position
            // The range check skips negative positions and stale positions left over after
            // setMusicList shortened the list.
            if (currentSelected in 0..(musicList.size - 1) &&
                musicList[currentSelected].state == 1) {
                musicList[musicViewModel.currentPosition.position].state = 2
                notifyItemChangedSafely(musicViewModel.currentPosition.position)
            }
        }
    }

    /**
     * The only download whose events are handled. startDownload sets it, and resetDownloadState
     * clears it.
     */
    private var downloadingData: MusicStoreInfoData? = null


    /**
     * Progress update
     */
    @MessageBinding
    fun refreshMusicDownloadState(busEventArgs: MusicStoreInfoHolder) {
        // Events are matched by id against downloadingData, so events about other downloads, or
        // events arriving when no download is pending, return here.
        val data = busEventArgs.music
        val curDownloadData = downloadingData
        if (data == null || curDownloadData == null || data.id != curDownloadData.id) {
            return
        }
        if (data.state == IMusicStoreClient.DownLoadState.FINISH) {
            // Both casts require the hosting fragment to be a MusicEditFragment, otherwise a
            // ClassCastException is thrown.
            if (downloadType == TYPE_EDIT) {
                (fragment as MusicEditFragment).playSelectedMusic(data, 0)
            } else if (downloadType == TYPE_DOWNLOAD) {
                loadBeatConfigAndPlay(data, 0)
            }

            // The current music's id is converted with toLong() before it is compared with the
            // store id. On a match, the item takes state 2 and the downloaded path.
            if (data.id == musicViewModel.getCurrentMusic()?.id?.toLong()) {
                val currentMusic = musicViewModel.getCurrentMusic()
                currentMusic?.state = 2
                currentMusic?.musicPath = data.musicPath
            }

            resetDownloadState()

        } else if (data.state == IMusicStoreClient.DownLoadState.ERROR) {
            // Setting state 2 after an error means the next tap takes the state-2 branch, which
            // starts the download again if no stored data is found.
            if (data.id == musicViewModel.getCurrentMusic()?.id?.toLong()) {
                musicViewModel.getCurrentMusic()?.state = 2
            }
            resetDownloadState()
        } else if (data.state == IMusicStoreClient.DownLoadState.DOWNLOADING) {
            // Progress is read from the object passed to startDownloadMusic, not from the event. A
            // musicProgress of 45 becomes 0.45 on the dialog.
            if (progressDialog != null && progressDialog!!.isAdded) {
                MLog.debug("MusicAdapter", "info.musicProgress = ${curDownloadData.musicProgress}")
                progressDialog!!.setProgress(curDownloadData.musicProgress / 100f)
                progressDialog!!.setContent(fragment.getString(R.string.loading))
            }
        }
    }

    /**
     * Lets the owner unsubscribe even when the adapter is never detached from its RecyclerView.
     */
    fun onDestroy() {
        Sly.unSubscribe(this)
        MLog.info("MusicAdapter", "onDestroy")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.edit_music_item, parent, false
            )
        )
    }

    fun setListener(listener: ItemSelectListener) {
        this.itemSelectListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val musicInfo: MusicInfo = musicList[position]
        holder.musicName.text = musicInfo.name

        // The listener captures the position and item from this bind, so it goes stale if the list
        // changes without a rebind.
        holder.itemView.setOnClickListener {
            // The previously current item is reset to state 0 and unselected. Its row is redrawn
            // only when the stored position belongs to the tab currently shown.
            if (musicViewModel.getCurrentMusic() != null && musicViewModel.getCurrentMusic() != musicInfo) {
                val currentMusic = musicViewModel.getCurrentMusic()
                currentMusic?.state = 0
                currentMusic?.position = position
                currentMusic?.selected = false
                if (musicViewModel.currentPosition.tabId == musicViewModel.currentTabId) {
                    notifyItemChangedSafely(musicViewModel.currentPosition.position)
                }
            }

            // Must run before onMusicSelected, which redraws the row at currentPosition.
            musicViewModel.currentPosition.tabId = musicViewModel.currentTabId
            musicViewModel.currentPosition.position = position
            musicInfo.selected = true
            // This bookkeeping runs even for a debounced tap; only onMusicSelected is skipped.
            if (System.currentTimeMillis() - lastClickTime > 500) { //解决快速点击一个item两次的问题
                onMusicSelected(musicInfo)
                lastClickTime = System.currentTimeMillis()
            }


        }
        updateItemView(position, musicInfo, holder)
    }

    /**
     * Shows a toast as a side effect whenever the network is unavailable.
     */
    fun isNetworkAvailable(): Boolean {
        val isNetCapable = NetworkUtil.isNetworkAvailable(fragment.context)
        if (!isNetCapable) {
            CustomToast.showText(fragment.getString(R.string.str_network_not_capable))
        }
        return isNetCapable
    }

    private fun onMusicSelected(musicInfo: MusicInfo) {
        // The "no music" entry needs no download or lookup. It is put straight into state 1 and
        // passed to the listener.
        if (musicInfo == musicViewModel.noMusicInfo) {
            musicInfo.state = 1
            itemSelectListener.onItemSelected(musicInfo)

            if (musicViewModel.currentPosition.tabId == musicViewModel.currentTabId) {
                notifyItemChangedSafely(musicViewModel.currentPosition.position)
            }
            return
        }
        // Only states 0 and 2 act. A tap on an item in state 1 or 3 changes nothing beyond the
        // selection bookkeeping in onBindViewHolder.
        var state = musicInfo.state
        val music =
            musicViewModel.getMusicStoreInfo(musicInfo.id.toLong(), musicInfo.isLocalMusic)
        when (state) {
            0 -> {
                // With no stored data, the item goes to state 1 and is handed to the listener when
                // online. When offline it goes to state 2 and playback stops.
                if (music == null) {
                    //本地没有该音乐的信息
                    if (isNetworkAvailable()) {
                        musicInfo.state = 1
                        itemSelectListener.onItemSelected(musicInfo)
                    } else {
                        musicInfo.state = 2
                        val musicService =
                            AxisCenter.getService(IMusicStoreCore::class.java)
                        musicService?.stopMusic()
                    }
                } else {
                    // Stored data is copied onto the item first, so the listener receives an item
                    // that already has both paths.
                    applyMusicData(musicInfo, music)
                    musicInfo.state = 2
                    itemSelectListener.onItemSelected(musicInfo)
                }
                if (musicViewModel.currentPosition.tabId == musicViewModel.currentTabId) {
                    notifyItemChangedSafely(musicViewModel.currentPosition.position)
                }
                MusicEditReport.reportMusicClick(MusicEditReport.getSource("edit_music_from_edit"), musicInfo.id.toString())
            }
            // A second tap on a state-2 item either starts a download and moves the item to state
            // 3, or opens the clip dialog at the item's musicStartTime.
            2 -> {
                if (music == null) {
                    startDownload(musicInfo, TYPE_DOWNLOAD)
                    musicInfo.state = 3
                } else {
                    loadBeatConfigAndPlay(music, musicInfo.musicStartTime)
                }
                if (musicViewModel.currentPosition.tabId == musicViewModel.currentTabId) {
                    notifyItemChangedSafely(musicViewModel.currentPosition.position)
                }
                MusicEditReport.reportClipClick(MusicEditReport.getSource("edit_music_from_edit"), musicInfo.id.toString())
            }
        }
    }

    private fun applyMusicData(musicInfo: MusicInfo, music: MusicStoreInfoData) {
        musicInfo.beatConfigPath = music.beatConfigPath
        musicInfo.musicPath = music.musicPath
    }

    /**
     * Positions at or beyond the list size are logged instead of notified, and any exception from
     * notifyItemChanged is logged rather than propagated. Negative positions are not filtered
     * here.
     */
    private fun notifyItemChangedSafely(position: Int) {
        try {
            if (position < musicList.size) {
                notifyItemChanged(position)
            } else {
                MLog.error("MusicAdapter", "Can not notifyItemChanged for position %s musicList size %s", position, musicList.size)
            }
        } catch (e: Throwable) {
            tv.athena.klog.api.KLog.a("MusicAdapter", "NotifyItemChanged Error", e)
        }
    }

    /**
     * Only the most recent call is tracked. A second call replaces downloadingData and
     * downloadType, so events for the earlier download are ignored from then on.
     */
    fun startDownload(musicInfo: MusicInfo, type: Int) {
        val musicData = MusicDataRepository.getInstance().toStoreInfo(musicInfo)
        val musicService = AxisCenter.getService(IMusicStoreCore::class.java)
        musicService?.startDownloadMusic(musicData, false)
        showDownloadDialog()
        downloadingData = musicData
        downloadType = type
    }

    /**
     * Loads the row image and then sets visibility from the item's selected flag and state.
     */
    private fun updateItemView(position: Int, musicInfo: MusicInfo, holder: ViewHolder) {
        if (musicInfo == musicViewModel.noMusicInfo) {
            holder.musicImage.setImageResource(R.drawable.musicpanel_none)
        } else {
            val imageService = AxisCenter.getService(IImageService::class.java)
            if(imageService != null) {
                imageService.universalLoadUrl(musicList.get(position).imgUrl, holder.musicImage,
                        R.drawable.img_no_musicpic, -1)
            }
        }

        if (musicInfo.selected) {
            // Binding a selected row rewrites currentPosition, which keeps the stored index in
            // step after the list is refilled.
            musicViewModel.currentPosition.position = position
            musicViewModel.currentPosition.tabId = musicViewModel.currentTabId
            if (musicInfo == musicViewModel.noMusicInfo) {
                holder.prepareProgress.visibility = View.INVISIBLE
                holder.clipLayout.visibility = View.VISIBLE
                holder.clipImage.visibility = View.INVISIBLE
            } else {
                holder.clipLayout.visibility = View.VISIBLE
                holder.clipImage.visibility = View.VISIBLE

                val state = musicInfo.state

                when (state) {

                    1 -> {
                        holder.clipImage.visibility = View.INVISIBLE
                        holder.prepareProgress.visibility = View.VISIBLE
                        holder.prepareProgress.isIndeterminate = false
                        holder.prepareProgress.isIndeterminate = true
                    }

                    2 -> {
                        holder.prepareProgress.visibility = View.INVISIBLE
                        holder.clipImage.visibility = View.VISIBLE
                    }
                    // State 3 hides only the spinner; the clip image stays visible from the
                    // assignment above.
                    3 -> {
                        holder.prepareProgress.visibility = View.INVISIBLE
                    }
                }
            }
            // scroll
            holder.musicName.setMarquee(true)
            holder.musicName.requestFocus()
        } else {
            holder.prepareProgress.visibility = View.INVISIBLE
            // Binding an unselected row resets its state to 0, so a non-zero state persists only
            // on the selected item.
            musicInfo.state = 0
            holder.clipLayout.visibility = View.INVISIBLE
            holder.musicName.setMarquee(false)
            holder.musicName.clearFocus()
        }
    }


    /**
     * A null list leaves the adapter empty. Every row is rebound through notifyDataSetChanged.
     */
    fun setMusicList(musicList: List<MusicInfo>?) {
        this.musicList.clear()
        musicList?.let { this.musicList.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * The non-null assertions require edit_music_item to contain all five view ids; a missing id
     * throws at construction.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        val musicName: MarqueeTextView = v.findViewById(R.id.music_name)!!
        val musicImage: ImageView = v.findViewById(R.id.music_image)!!
        val clipLayout: View = v.findViewById(R.id.music_clip_layout)!!
        val clipImage: ImageView = v.findViewById(R.id.music_clip)!!
        val prepareProgress: ProgressBar = v.findViewById(R.id.music_prepare)!!

        companion object {
        }
    }

    interface ItemSelectListener {
        fun onItemSelected(musicInfo: MusicInfo)
    }


    companion object {
    }

    /**
     * Calls playMusic(false) on the music service first. If no beat config is cached and a config
     * path exists, the adapter loads it from disk behind the loading dialog. The clip dialog opens
     * on success and on failure alike, so a failed load only logs the error.
     */
    private fun loadBeatConfigAndPlay(data: MusicStoreInfoData, beginTime: Int) {
        var musicService = AxisCenter.getService(IMusicStoreCore::class.java)
        musicService?.playMusic(false)
        if (MusicDataRepository.getInstance().getCachedBeatConfig(data.id) == null &&
            !BlankUtil.isBlank(data.beatConfigPath)
        ) {
            showLoadingDialog()
            MusicDataRepository.getInstance()
                .loadBeatConfigFromDisk(data.id, data.beatConfigPath)
                .subscribe(Consumer<MusicBeatConfig> {
                    dismissLoadingDialog()
                    (fragment as MusicEditFragment).showMusicClipDialog(data, beginTime)
                }, Consumer<Throwable> { th ->
                    MLog.error("MusicAdapter", "getMusicBeatConfig ", th)
                    dismissLoadingDialog()
                    (fragment as MusicEditFragment).showMusicClipDialog(data, beginTime)
                })
        } else {
            (fragment as MusicEditFragment).showMusicClipDialog(data, beginTime)
        }
    }
}
