/*
 * Keeps the music lists for an edit screen, one per tab. It fetches the tab bar and pages of songs
 * from the music store service, working on the io scheduler and delivering on the main thread.
 * Each reply for a tab stores its list in musicDataMap, its next cursor in cursorMap and its end
 * flag in tabEndMap, and it is copied into currentMusicList when that tab is current. selectTab
 * switches the shown list, and selectMusic puts the chosen song at index 1, behind the no-music
 * entry at index 0. Every subscription is added to disposables.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bi.baseapi.music.service.IMusicStoreCore
import com.bi.baseapi.music.service.IMusicStoreService
import com.bi.baseapi.music.service.MusicInfo
import com.bi.baseapi.music.service.MusicNavData
import com.bi.baseapi.music.service.MusicStoreInfoData
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.record.game.http.EditMusicDataResult
import com.bytedance.bdtracker.AppContextHolder
import com.bytedance.bdtracker.AxisCenter
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.FileUtil
import com.yy.mobile.util.log.MLog
import tv.athena.klog.api.KLog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class MusicEditViewModel : ViewModel() {

    /**
     * Starts at -1. It is changed by selectTab, by setCurrentTabId, and by the first-page reply
     * for tab 0.
     */
    @JvmField var currentTabId = -1
    @JvmField var selectedMusic: MusicInfo? = null
    //tab数据缓存
    @SuppressLint("UseSparseArrays")
    private val musicDataMap = HashMap<Int, MutableLiveData<MutableList<MusicInfo>>>()
    @SuppressLint("UseSparseArrays")
    private val cursorMap = HashMap<Int, Long>()
    private val musicTabs = MutableLiveData<List<EditMusicDataResult.MusicTabInfo>>()
    /**
     * After selectTab or a reply for the current tab, this holds the same list object as that
     * tab's musicDataMap entry, so in-place edits show in both.
     */
    val currentMusicList = MutableLiveData<MutableList<MusicInfo>>()
    /**
     * A tabId of -1 means position indexes currentMusicList; any other tabId means it indexes that
     * tab's cached list.
     */
    @JvmField val currentPosition = CurrentPosition()
    /**
     * A placeholder entry with id -100 that stands for choosing no song; it is kept at index 0 of
     * tab 0's first page.
     */
    @JvmField val noMusicInfo = MusicInfo()
    private val disposables = CompositeDisposable()

    /**
     * A tab with no entry here counts as not ended.
     */
    private val tabEndMap = LinkedHashMap<Int, Boolean>()

    /**
     * Makes the shown list hold just the placeholder, already selected, so something can be shown
     * before any reply arrives.
     */
    private fun initNoMusicItem() {
        noMusicInfo.apply {
            id = -100
            name = BasicConfig.getInstance().appContext.getString(R.string.edit_music_edit_view_no_music)
            selected = true
        }
        currentMusicList.value = mutableListOf(noMusicInfo)
    }

    /**
     * The placeholder must be set up first, because the tab 0 reply inserts noMusicInfo at index
     * 0.
     */
    init {
        initNoMusicItem()
        requestMusicTabs()
        requestMusicList(false, 0)
    }

    fun getCurrentMusicList(): List<MusicInfo>? = currentMusicList.value

    fun getCurrentPosition() = currentPosition

    fun getCurrentMusicListLiveData() = currentMusicList

    fun getCurrentTabId() = currentTabId

    fun getSelectedMusic() = selectedMusic

    fun getMusicDataMap() = musicDataMap

    fun getMusicTabsLiveData() = musicTabs

    fun getNoMusicInfo(): MusicInfo = noMusicInfo

    fun getCursorMap() = cursorMap

    /**
     * Returns a new empty list until the first tab reply arrives.
     */
    fun getMusicTabsOrEmpty(): List<EditMusicDataResult.MusicTabInfo> = musicTabs.value ?: mutableListOf()

    fun isCurrentTabEnd() = tabEndMap[currentTabId] ?: false

    @SuppressLint("CheckResult")
    fun requestMusicTabs() {
        AxisCenter.getService(IMusicStoreService::class.java)?.let {
            it.requestMusicNav()
                ?.subscribeOn(Schedulers.io())
                ?.map { navList: List<MusicNavData> ->
                    val temp = mutableListOf<EditMusicDataResult.MusicTabInfo>()
                    navList.forEach {
                        val info = EditMusicDataResult.MusicTabInfo()
                        info.apply {
                            id = it.id
                            imageUrl = it.iconUrl
                            name = it.name
                        }
                        temp.add(info)
                    }
                    temp
                }
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doOnSubscribe{disposables.add(it)}
                ?.subscribe({
                    // For example, three nav entries become four tabs, with DEFAULT at index 0.
                    val list = mutableListOf<EditMusicDataResult.MusicTabInfo>().apply {
                        add(EditMusicDataResult.MusicTabInfo.DEFAULT)
                        addAll(it)
                    }
                    musicTabs.value = list
                    KLog.info(TAG, "requestMusicTab %s", it)
                }, {
                    musicTabs.value = mutableListOf(EditMusicDataResult.MusicTabInfo.DEFAULT)
                    KLog.error(TAG, "requestMusicTab", it)
                })
        }
    }

    /**
     * Example: with tabId -1, position 2 and five shown items, it returns item 2. If position is
     * past the end, the code falls through to musicDataMap[-1], which is normally absent, so it
     * returns null.
     */
    fun getCurrentMusic(): MusicInfo? {
        if (currentPosition.position != -1) {
            if (currentPosition.tabId == -1) {
                // This path checks that position is below the size of the shown list.
                if (currentPosition.position < (currentMusicList.value?.size ?: 0)) {
                    return currentMusicList.value?.get(currentPosition.position)
                }
            }
            if (currentPosition.position < (musicDataMap[currentPosition.tabId]?.value?.size
                    ?: 0)) {
                return musicDataMap[currentPosition.tabId]?.value?.get(currentPosition.position)
            }
        }
        return null
    }

    fun setCurrentTabId(tabId: Int) {
        currentTabId = tabId
    }

    /**
     * moduleSource 1 reads local info, 2 reads uploaded info, and any other value reads downloaded
     * info. A record is returned only when a file exists at its musicPath, otherwise null.
     */
    fun getMusicStoreInfo(musicId: Long, moduleSource: Int): MusicStoreInfoData? {
        val extraMusicInfo = when (moduleSource) {
            1 -> AxisCenter.getService(IMusicStoreCore::class.java)?.getLocalMusicInfo(musicId)
            2 -> AxisCenter.getService(IMusicStoreCore::class.java)?.getUploadedMusicInfo(musicId)
            else -> AxisCenter.getService(IMusicStoreCore::class.java)?.getDownloadedMusicInfo(musicId)
        }

        return if (extraMusicInfo != null) {
            if (FileUtil.isFileExist(extraMusicInfo.musicPath)) {
                extraMusicInfo
            } else {
                null
            }
        } else {
            null
        }
    }

    fun selectTab(tabId: Int) {
        // The current tab is set before any reply, so the reply check tabId == currentTabId shows
        // the result only if the user has not moved to another tab.
        currentTabId = tabId
        //如果当前tab数据不存在，则创建数据缓存和表示数据获取position的cursor。重新加载数据
        if (!musicDataMap.containsKey(tabId)) {
            cursorMap[tabId] = 0
            musicDataMap[tabId] = MutableLiveData()
            val data = mutableListOf<MusicInfo>()
            musicDataMap[tabId]!!.value = data
            MLog.info(TAG, "clear tabId %s, mCurrentMusicList %s", tabId, data)
            requestMusicList(false, tabId)
            //如果当前tab数据存在且为空也重新加载
        } else if (musicDataMap[tabId] != null && musicDataMap[tabId]!!.value != null && musicDataMap[tabId]!!.value!!.isEmpty()){
            MLog.info(TAG, "tab % size == 0")
            requestMusicList(false, tabId)
        } else {
            MLog.info(TAG, "changeTab tabId %s, mCurrentMusicList %s", tabId, musicDataMap[tabId]!!.value)
        }


        // The shown list becomes the tab's cached list object. A new tab starts empty until its
        // reply is posted.
        currentMusicList.value = musicDataMap[tabId]!!.value
    }

    /**
     * A null tab id gives 0. An unknown tab gets a stored 0, so its first request asks for the
     * first page.
     */
    private fun getCursor(tabId: Int?): Long = tabId?.let {
        if (!cursorMap.containsKey(it)) {
            cursorMap[it] = 0
        }
        cursorMap[it]!!
    } ?: 0

    @SuppressLint("CheckResult")
    fun requestMusicList(isMore: Boolean, tabId: Int) {
        // The cursor comes from cursorMap, so each call continues from the last stored reply for
        // that tab.
        val musicCursor = getCursor(tabId)
        AxisCenter.getService(IMusicStoreService::class.java)?.let {
            it.requestMusicList(tabId!!, musicCursor, AppContextHolder.getSign())
                ?.doOnSubscribe { disposables.add(it) }
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                //如果拉取数据的为全部tab且不是添加更多，则将当前tab设置为全部
                if (tabId == 0 && !isMore) {
                    // A first-page reply for tab 0 makes tab 0 current and replaces its LiveData,
                    // dropping any earlier observers of the old one.
                    setCurrentTabId(tabId!!)
                    musicDataMap[currentTabId] = MutableLiveData()
                    cursorMap[currentTabId] = it.nextCursor
                }
                val listData = it.musicInfoList

                //添加更多的情况下，需要将之前数据加入到当前数据中
                if (isMore) {
                    // Cached items go in front of the new page. For example, 20 cached items plus
                    // 10 new ones give 30 items, with the older ones first.
                    listData!!.addAll(0, musicDataMap[tabId]!!.value!!)
                }
                //如果拉取数据的为全部tab且不是添加更多，则为数据列表加入noMusicInfo
                if (tabId == 0 && !isMore) {
                    // This is what keeps the placeholder at index 0, where selectMusic expects it.
                    listData.add(0, noMusicInfo)
                }
                // The result is stored under the requested tabId, and is shown only when that tab
                // is still the current tab.
                musicDataMap.getOrPut(tabId) { MutableLiveData() }.postValue(listData)
                cursorMap[tabId] = it.nextCursor
                if (tabId == currentTabId) {
                    currentMusicList.postValue(listData)
                }

                // The end flag is keyed by the requested tabId, like the list and cursor; it is
                // what isCurrentTabEnd reads.
                tabEndMap[tabId] = it.isEnd

                MLog.info(TAG, "requestEditMusicData mCurrentMusicList %s", listData)
            }, {
                // On failure the current tab's cache is posted again, and its cursor and end flag
                // stay unchanged.
                currentMusicList.postValue(musicDataMap[currentTabId]?.value)
                KLog.error(TAG, "requestMusicList", it)
            })
        }
    }


    fun selectMusic(musicInfo: MusicInfo) {
        // The local tab is the first tab, which is DEFAULT once the tabs have loaded. A value of
        // -1 means there are no tabs yet.
        val localTabId = musicTabs.value?.get(0)?.id ?: -1
        if (localTabId != -1) {
            //当前选择。除去当无歌曲的情况
            val selectedMusic = selectedMusic
            val localList: MutableList<MusicInfo> = musicDataMap[localTabId]?.value as? MutableList<MusicInfo> ?: mutableListOf()
            // With an earlier selection and at least two items, index 1 is replaced. Otherwise the
            // song is inserted at 1, after the placeholder, which is then deselected.
            if ((selectedMusic != null) && (localList.size > 1)) {
                localList[1] = musicInfo.also {
                    this.selectedMusic = it
                    it.selected = true
                    it.state = 2
                }
            } else { //当前没歌曲或者用户在全部tab中选择了无歌曲
                // Inserting at index 1 needs at least one item, so an empty list first gets the
                // placeholder.
                if (localList.isEmpty()) {
                    localList.add(noMusicInfo)
                    KLog.info(TAG, "MusicList isEmpty??")
                }

                localList.add(1, musicInfo).also {
                    musicInfo.selected = true
                    musicInfo.state = 2
                    this.selectedMusic = musicInfo
                    noMusicInfo.selected = false
                }
            }

            musicDataMap[localTabId]?.postValue(localList)
            // Refreshes the shown list from the current tab's cache, which may or may not be the
            // local tab.
            currentMusicList.value = musicDataMap[currentTabId]?.value
        } else {
            //因为当前唯一数据源，所以也需要修改mCurrentMusicList
            if (selectedMusic == null) {
                selectedMusic = musicInfo
            }
            val temp = selectedMusic!!
            //如果已经存在当前列表中则只需更新，没有则添加到列表中
            if (currentMusicList.value?.contains(temp) == true) {
                // Index 1 is replaced only when the list has at least two items.
                if (currentMusicList.value?.size ?: -1 > 1) {
                    currentMusicList.value!![1] = musicInfo
                }
            } else {
                currentMusicList.value?.add(temp)
            }
            selectedMusic = musicInfo.also {
                it.selected = true
            }

            noMusicInfo.selected = false
            // Assigning the same list again notifies observers of the in-place edits above.
            currentMusicList.value = currentMusicList.value
        }
    }

    /**
     * The -1 defaults mean nothing is chosen, and getCurrentMusic then returns null.
     */
    data class CurrentPosition(var tabId: Int = -1, var position: Int = -1)

    companion object {
        private const val TAG = "MusicEditViewModel"
    }


}
