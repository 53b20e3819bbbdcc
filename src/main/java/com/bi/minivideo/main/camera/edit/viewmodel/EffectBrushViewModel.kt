/*
 * Loads effect categories for the current tab and wraps each item with its on-disk state. It then
 * moves each item through download, MD5 check and unzip, publishing progress through LiveData.
 * setEffectSource or refreshEffectData starts loadEffectData, which fetches on an io thread, drops
 * unsupported items, prepends a debug item, starts downloads for sticker categories and then
 * replaces categories on the main thread. downloadEffect runs three preparers, then skips or
 * downloads, then unzips, posting the item to itemUpdates at each step. Downloads share one
 * CompositeDisposable, which leaveTabCategory and onCleared dispose; leaving also cancels a
 * running load, saves a Parcelable under the given index and resets that category's item states.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import android.app.Application
import android.os.Looper
import android.os.Parcelable
import android.util.ArrayMap

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.bi.basesdk.util.FileUtils
import com.bi.basesdk.util.NumberParser
import com.bi.minivideo.abtestconfig.AbTestConfigCategories
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.edit.model.EffectCategory
import com.bi.minivideo.main.camera.edit.model.EffectItem
import com.bi.minivideo.main.camera.edit.model.EffectItemExtJson
import com.bi.minivideo.main.camera.edit.model.LocalEffectCategory
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem
import com.bi.minivideo.main.camera.edit.model.StickerGroupExpandJson
import com.bi.minivideo.utils.RecordUtils
import com.bytedance.bdtracker.EffectResourceDirs
import com.bytedance.bdtracker.EffectDataRepository
import com.google.common.io.Files
import com.yy.mobile.http.download.DownloadMgr
import com.yy.mobile.util.MD5Utils
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.pref.CommonPref
import com.yy.mobile.util.taskexecutor.YYTaskExecutor

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.io.File
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class EffectBrushViewModel(context: Application) : AndroidViewModel(context) {
    companion object {
        private const val TAG = "EffectBrushViewModel"
    }


    /**
     * The state codes set here are 1 while loading, 4 for a non-empty success, 5 with a message
     * string for an empty or failed load, and 0 when leaveTabCategory cancels a running load.
     */
    val loadState = MutableLiveData<ActionResult>()

    /**
     * Replaced as a whole on the main thread after each successful load; getCategoryItems and
     * preloadCategoryItems index into it.
     */
    val categories = ArrayList<LocalEffectCategory>()

    /**
     * Emits the same LocalEffectItem instance again each time its state or percent changes, always
     * set on the main thread through postItemUpdate.
     */
    val itemUpdates = MutableLiveData<LocalEffectItem>()

    private var effectUrl = ""

    /**
     * Holds only the latest category load, which is disposed before another starts.
     */
    private var loadDisposable: Disposable? = null

    /**
     * A var because leaveTabCategory swaps in a new instance; a disposed CompositeDisposable
     * immediately disposes anything added to it, so later downloads need the fresh one.
     */
    private var disposables = CompositeDisposable()

    private var tabIndex = 0

    /**
     * Keyed by the index passed to leaveTabCategory and read back by getSavedState.
     */
    private val savedStates = ArrayMap<Int, Parcelable>()

    /**
     * Tabs 1, 2 and 4 send the effect, paster and tag category ids; any other tab, e.g. 0 or 3,
     * sends 0.
     */
    private fun getAbTestValue(): Int = when (tabIndex) {
        1 -> AbTestConfigCategories.INSTANCE.effectCategoryId
        2 -> AbTestConfigCategories.INSTANCE.pasterCategoryId
        4 -> AbTestConfigCategories.INSTANCE.tagCategoryId
        else -> 0
    }

    /**
     *  Start Load Data
     */
    private fun loadEffectData() {
        // Cancels a load still in flight so its result can't overwrite categories after the source
        // changed.
        if (loadDisposable?.isDisposed == false) loadDisposable?.dispose()
        MLog.info(TAG, "Load %s Effect Data Start!", tabIndex)
        // Set synchronously, so this must run on the main thread; refreshEffectData then sees the
        // busy state right away.
        loadState.value = ActionResult(1L, 0)

        val testCategory = EffectDataRepository.getInstance().loadMagicData(effectUrl, getAbTestValue())

        loadDisposable = testCategory
                .map {
                    // Conversion hashes every cached zip on disk, so it runs on the io scheduler
                    // chosen below.
                    convertToLocalCategories(it.data)
                }
                .doOnNext {
                    if (it.isNotEmpty()) {
                        // The debug item only ever goes into the first category, at position 0.
                        addDebugEffect(it[0]) //Add Debug Item
                    }
                    // Only STICKER categories download eagerly; those downloads go into
                    // disposables and outlive this load's subscription.
                    it.forEach { cat ->
                        if (cat.category.getExtendObj().type == StickerGroupExpandJson.StickerType.STICKER) {
                            for (localEffectItem in cat.icons) {
                                downloadEffect(localEffectItem)
                            }
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Clearing and refilling on the main thread means readers never see a
                    // half-updated list.
                    categories.clear()
                    categories.addAll(it)
                    if (it.isEmpty()) {
                        loadState.value = ActionResult(5L, R.string.str_null_data)
                    } else {
                        loadState.value = ActionResult(4L, 0)
                    }
                    MLog.info(TAG, "Load %s Effect Data Success! Count: %s", tabIndex, it.size)
                }, {
                    // Errors from the fetch, the conversion or the doOnNext step all land here and
                    // leave categories as they were.
                    loadState.value = ActionResult(5L, R.string.no_data_click_refresh)
                    MLog.error(TAG, "Load %s Effect Data Failed!", it, tabIndex)
                })
    }

    /**
     * Skips on 1 or 4, so after a success only a failure (5), a cancellation (0) or an unset value
     * lets a refresh through; setEffectSource has no such check.
     */
    fun refreshEffectData() {
        loadState.value?.let { result ->
            if (result.state == 1L || result.state == 4L) {
                MLog.info(TAG, "is loading Effect Data! Skip")
                return
            }
        }
        loadEffectData()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes download tasks only; loadDisposable is not part of this composite.
        disposables.dispose() //Clear Download Tasks
    }

    fun getSavedState(index: Int): Parcelable? = savedStates[index]

    /**
     * Debug items are marked ready at the debug directory; other items at 2 or below go back to 0
     * so the next downloadEffect starts over; items at 3 or above keep their state.
     */
    private fun applyItemState(item: LocalEffectItem) {
        when {
            item.isDebug -> {
                item.state = 3
                item.downloadPercent = 100
                item.zipPath = EffectResourceDirs.getEffectDir() + File.separator + "debug"
            }
            item.state <= 2 -> {
                item.state = 0 //Reset Item State
                MLog.info(TAG, "Refresh Item State  md5: %s", item.info.md5)
            }
        }
    }

    private fun postItemUpdate(effectItem: LocalEffectItem) {
        // setValue must run on the main thread; off it, the method re-posts itself so this same
        // branch runs there.
        if (Looper.getMainLooper() == Looper.myLooper()) { //MainThread
            MLog.info(TAG, "update Effect MD5:%s State:%s  ", effectItem.info.md5, effectItem.state)
            itemUpdates.value = effectItem
        } else {
            YYTaskExecutor.postToMainThread(Runnable {
                postItemUpdate(effectItem)
            })
        }
    }

    fun setEffectSource(index: Int, effectUrl: String) {
        // The same url and tab keep the current categories, so reselecting a tab doesn't reload.
        if (this.effectUrl == effectUrl && tabIndex == index) {
            MLog.info(TAG, "Data No Changed")
            return
        }
        this.effectUrl = effectUrl
        tabIndex = index
        loadEffectData()
    }

    /**
     * Runs on the io thread inside downloadEffect once an item reaches 3; sets 4 while extracting,
     * then ends at 5 even if no effect file is found, or at 6 if nothing was extracted.
     */
    private fun unzipEffect(item: LocalEffectItem) {
        // 本地effect zip包
        MLog.info(TAG, "unzipEffect begin zipPath" + item.getZipPath())
        val unzipPath = if (item.isDebug) { //Debug File is UnZipped
            item.getZipPath()
        } else {
            item.state = 4
            // effect 解压后的目录
            val targetPath = File(item.getZipPath()).parent + File.separator + item.info.md5
            val count = FileUtils.unzip(item.getZipPath(), targetPath)
            // A count of zero or below means nothing was extracted; state 6 lets
            // FailedStateResetter retry on the next downloadEffect.
            if (count <= 0) {
                MLog.error(TAG, "unzipEffect unZip zipPath=" + item.getZipPath() + "nZipFileCount=" + count)
                item.state = 6
                return
            }
            targetPath
        }
        //search effect & uiconfig
        var effectFile: File? = null
        var uiConfigFile: File? = null

        // Pre-order depth-first walk; a later match replaces an earlier one until both files have
        // been seen, then the walk stops.
        for (file in Files.fileTraverser().depthFirstPreOrder(File(unzipPath))) {
            if (!file.isFile) {
                continue
            }
            if (file.name.endsWith(".ofeffect")) {
                effectFile = file
            }
            if (file.name == "uiinfo.conf") {
                uiConfigFile = file
            }
            if (effectFile != null && uiConfigFile != null) {
                break
            }
        }

        if (effectFile != null && effectFile.exists()) {
            item.unzipPath = unzipPath
            item.effectPath = effectFile.absolutePath
            // Only operation types "6" and "7" mark the effect as having sound.
            item.hasSound = "6" == item.info.operationType || "7" == item.info.operationType
        } else {
            MLog.error(TAG, "effect file not found [id:%d]", item.info.id)
            // An empty effectPath marks the missing effect file, while the state still becomes 5
            // below.
            item.effectPath = ""
        }

        if (uiConfigFile != null && uiConfigFile.exists()) {
            item.uiConfigPath = uiConfigFile.absolutePath
        } else {
            MLog.warn(TAG, "uiconfig file not found")
        }
        item.state = 5
        MLog.info(TAG, "Prepared Effect ID: %s MD5: %s", item.info.id, item.info.md5)
    }

    fun leaveTabCategory(index: Int, savedState: Parcelable) {
        savedStates[index] = savedState
        MLog.info(TAG, "Leave Tab Category:")
        // Cancels every download started so far; a new composite follows because the disposed one
        // would cancel anything added later.
        disposables.dispose()
        disposables = CompositeDisposable()

        loadDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                // Reset to 0 only when a load was actually cut short, so refreshEffectData will
                // allow a reload.
                loadState.value = ActionResult(0L, 0)
            }
        }
        // Resets the item states of this category on an io thread, so interrupted downloads read
        // as not downloaded.
        preloadCategoryItems(index)
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside categories.
     */
    fun getCategoryItems(index: Int): List<LocalEffectItem> = categories[index].icons

    //Add Effect Debug item from local
    private fun addDebugEffect(category: LocalEffectCategory) {
        // The debug item needs both this preference switch and a non-empty debug directory.
        val isOpen = CommonPref.instance().getBoolean("conf_key_switch", false)
        val debugFilePath = EffectResourceDirs.getEffectDir() + File.separator + "debug"
        val debugFile = File(debugFilePath)
        if (isOpen && debugFile.exists() && debugFile.listFiles().isNotEmpty()) {
            // The debug item has no url or md5; DebugItemPreparer and applyItemState mark it ready
            // so it is never downloaded.
            val item = LocalEffectItem().apply { isDebug = true }
            item.info = EffectItem().apply {
                thumb = "file:///android_asset/of_debug_local_effect.png"
                name = "调试特效"
            }
            category.icons.add(0, item)
        } else {
            MLog.warn(TAG, "no debug effect")
        }
    }

    /**
     * Items whose zip exists at <effectDir>/<id>/<md5>.zip with a matching MD5 start at state 3;
     * the rest keep their default state. Categories left with no supported items are dropped.
     */
    private fun convertToLocalCategories(list: List<EffectCategory>): List<LocalEffectCategory> {
        //Check Local File & Refresh State
        val localCategoryList = mutableListOf<LocalEffectCategory>()
        list.forEach { category ->
            val localCategory = LocalEffectCategory()
            localCategory.category = category
            val iter = category.icons.iterator()
            while (iter.hasNext()) {
                val item = iter.next()
                val localEffectItem = LocalEffectItem()
                localEffectItem.info = item
                localEffectItem.categoryId = category.id
                // Items this device can't run are skipped, never added to the category.
                if (!isDeviceSupported(localEffectItem.effectItemExtJson)) {
                    MLog.debug(TAG, "covertLocalEffectList is not DeviceSupport localEffectItem=%s", localEffectItem)
                    continue
                }
                val zipPath = EffectResourceDirs.getEffectDir() + File.separator + localEffectItem.info.id + File.separator + localEffectItem.info.md5 + ".zip"
                val file = File(zipPath)
                if (file.exists() && (MD5Utils.fileMd5(file) == localEffectItem.info.md5)) {
                    localEffectItem.state = 3
                    localEffectItem.zipPath = file.path
                    localEffectItem.unzipPath = EffectResourceDirs.getEffectDir() + File.separator + localEffectItem.info.id + File.separator + localEffectItem.info.md5
                }
                localCategory.icons.add(localEffectItem)
            }
            if (localCategory.icons.isNotEmpty()) {
                localCategoryList.add(localCategory)
            }
        }
        return localCategoryList
    }

    /**
     * Runs on io in order: debug setup, then 6 reset to 0, then local zip check. The reset must
     * come before the check so a failed item with a valid zip on disk becomes 3.
     */
    fun downloadEffect(effectItem: LocalEffectItem) {
        val downloadDisposable = Observable.just(effectItem)
                .subscribeOn(Schedulers.io())
                .doOnNext(DebugItemPreparer)
                .doOnNext(FailedStateResetter)
                .doOnNext(LocalZipValidator)//Validate Local Zip & Change State
                .flatMap { effect ->
                    when {
                        // Items at 3 or above skip the download; only 3 is unzipped below, while 4
                        // and 5 pass straight through to be posted again.
                        effect.state >= 3 -> Observable.just(effectItem)
                        else -> {
                            // Only a fresh item at 0 gets an immediate update to 1; an item
                            // already at 1 or 2 resumes without it.
                            if (effect.state == 0) {
                                effect.state = 1
                                postItemUpdate(effect)
                            }
                            DownloadMgr.getIns().downloadWithProgress(effect.info.url, effect.getZipPath())
                                    .subscribeOn(Schedulers.io())
                                    .map {
                                        // Each progress emission records the percent; emissions
                                        // before completion set state 2, and the final one with a
                                        // file is checked against the MD5.
                                        effect.downloadPercent = it.mProgress
                                        if (it.mIsDone && it.mFile != null) {
                                            // An empty md5 skips verification and accepts the
                                            // downloaded file.
                                            if (NumberParser.isEmpty(effect.info.md5) ||
                                                    (effect.info.md5 == MD5Utils.fileMd5(it.mFile))) { //下载完成
                                                effect.zipPath = it.mFile.path
                                                effect.state = 3
                                            } else {
                                                MLog.error(TAG, "verify MD5 failure")
                                                effectItem.state = 6
                                            }
                                        } else {
                                            effect.state = 2
                                        }
                                        effect
                                    }
                        }
                    }

                }//Download Item
                .map {
                    // Every progress emission passes here, but only one at state 3 is unzipped,
                    // ending at 5 or 6.
                    if (it.state == 3) unzipEffect(it)
                    it
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // Posted on every emission, so observers also see percent changes
                            // during the download.
                            postItemUpdate(it)
                        }, {
                            // Any error from the download or the unzip marks the item failed; the
                            // next downloadEffect resets it through FailedStateResetter.
                            effectItem.state = 6
                            postItemUpdate(effectItem)
                            MLog.error(TAG, "Download Failed! %s ", it, effectItem.info.md5)
                        }
                )
        // Tracked in the current composite, so leaving the tab or clearing the view model cancels
        // it.
        disposables.add(downloadDisposable)
    }

    private fun isDeviceSupported(json: EffectItemExtJson?): Boolean {
        return json == null || RecordUtils.isDeviceSupported(json.dependOnDevice)
    }

    /**
     * An out-of-range index is ignored; flatMapIterable splits the list so each item passes
     * applyItemState, and toList regroups them for a single completion log.
     */
    private fun preloadCategoryItems(index: Int) {
        if (index >= categories.size || index < 0) {
            return
        }
        Observable.just(categories[index].icons).flatMapIterable(ItemListIdentity)
                .doOnNext {//Refresh Local Zip Item State
                    applyItemState(it)
                }
                .toList().subscribeOn(Schedulers.io())
                .subscribe(RefreshLogConsumer, RefreshErrorConsumer)
    }

    /**
     * The same debug handling as applyItemState, run first in the download chain.
     */
    private object DebugItemPreparer : Consumer<LocalEffectItem> {
        override fun accept(item: LocalEffectItem) {
            if (item.isDebug) {
                item.state = 3
                item.downloadPercent = 100
                item.zipPath = EffectResourceDirs.getEffectDir() + File.separator + "debug"
            }
        }
    }

    //Reset State Failed
    private object FailedStateResetter : Consumer<LocalEffectItem> {
        override fun accept(item: LocalEffectItem) {
            if (item.state == 6) {
                item.state = 0
            }
        }
    }

    /**
     * Only items below 3 with an existing zip are checked. A match moves the item to 3 at 100
     * percent; a mismatch only schedules the file for deletion at exit and leaves the state, so
     * the download goes ahead.
     */
    private object LocalZipValidator : Consumer<LocalEffectItem> {
        override fun accept(item: LocalEffectItem) {
            val file = File(item.getZipPath())
            if (item.state < 3 && file.exists()) {
                val fileMD5 = MD5Utils.fileMd5(file)
                if (fileMD5 == item.info.md5) {
                    item.state = 3
                    item.downloadPercent = 100
                    item.zipPath = file.path
                    MLog.info(TAG, "prepareLocalEffect , Local zip is valid! Skip download! MD5 %s", item.info.md5)
                } else {
                    MLog.info(TAG, "zip file md5 not match %s FileLength: %s ", fileMD5, file.length())
                    file.deleteOnExit()
                }
            } else {
                MLog.info(TAG, "zip file %s Not exists ", file.name)
            }
        }
    }

    /**
     * Identity mapping, used only to let flatMapIterable emit the list's items one by one.
     */
    private object ItemListIdentity : Function<List<LocalEffectItem>, List<LocalEffectItem>> {
        override fun apply(it: List<LocalEffectItem>) = it
    }

    private object RefreshLogConsumer : Consumer<List<LocalEffectItem>> {
        override fun accept(it: List<LocalEffectItem>) {
            MLog.info(TAG, "Refresh Item State ")
        }
    }

    private object RefreshErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            MLog.warn(TAG, "Refresh Item State Failed", e)
        }
    }
}
