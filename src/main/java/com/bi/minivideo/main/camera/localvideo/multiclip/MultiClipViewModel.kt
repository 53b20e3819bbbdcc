/*
 * Keeps the user's album picks as LiveData lists, turns them into clip records and saves those
 * clips into a draft. Images and videos picked through addImageInfo/addVideoInfo go both into
 * their own list and into timelineInfos, which keeps the pick order; mergedInfos recombines the
 * lists for observers. observeConvertProgress walks the timeline, converts each photo into a short
 * video and then calls addClipInfo, so selectedInfos and clipVideoList grow together. autoClip
 * trims clips to fit maxClipDuration, and saveProgress first fills draft paths and sizes, then
 * transcodes each clip in order. The counter lastPhotoId and the draft id and record are shared
 * across these steps.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bi.minivideo.draft.DraftManager2
import com.bi.minivideo.main.camera.VideoRecordConstants
import com.bi.minivideo.main.camera.localvideo.SnapshotProgress
import com.bi.minivideo.main.camera.localvideo.presenter.ClipVideoInfo
import com.bi.minivideo.main.camera.model.CameraModel
import com.bi.minivideo.opt.RecordPrivate
import com.bi.minivideo.utils.RecordUtils
import com.bi.utils.HiidoReporter
import com.bytedance.bdtracker.ExportCallback
import com.bytedance.bdtracker.PhotoVideoExporter
import com.bytedance.bdtracker.VideoSnapshotter
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.FP
import com.yy.mobile.util.FileUtil
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import java.io.File
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers

class MultiClipViewModel : ViewModel() {

    companion object {
        const val TAG = "MultiClipViewModel"
    }

    /**
     * Only read by canAddMore, where true blocks adding; nothing in this class sets it.
     */
    var busy: Boolean = false

    /**
     * Must be true for canAddMore to allow adding.
     */
    var canAddClip: Boolean = false

    var isEditing: Boolean = false

    @Retention(AnnotationRetention.SOURCE)
    annotation class ClipPattern

    /**
     * One step of the autoClip loop: the time budget still left and the clips that still share it.
     */
    data class Result constructor(val duration: Int, val list: ArrayList<MultiClipVideoInfo>)

    /**
     * One entry per item passed to addClipInfo, in that order; each entry is the same object the
     * LocalInfo keeps in clipInfo, so removing by info.clipInfo finds it.
     */
    val clipVideoList: MutableLiveData<ArrayList<MultiClipVideoInfo>> = MutableLiveData()
    /**
     * Items that have already become clips; indexes into this list drive pendingIndex and
     * calcProgress.
     */
    val selectedInfos: MutableLiveData<ArrayList<LocalInfo>> = MutableLiveData()
    val videoInfos: MutableLiveData<ArrayList<LocalInfo>> = MutableLiveData()
    val imageInfos: MutableLiveData<ArrayList<LocalInfo>> = MutableLiveData()
    /**
     * Image and video picks in the order they were made; conversion and reportOrderChange both
     * follow this order.
     */
    val timelineInfos: MutableLiveData<ArrayList<LocalInfo>> = MutableLiveData()

    /**
     * Images, then videos, then selected items, rebuilt whenever any of those three lists is
     * reassigned.
     */
    val mergedInfos = MediatorLiveData<ArrayList<LocalInfo>>()

    var trackChanges: Boolean = false
    /**
     * Snapshot of timeline paths from the last reportOrderChange call, compared against on the
     * next call.
     */
    private val previousPaths = ArrayList<String>()

    /**
     * Shared by addClipInfo and photoToVideo, which both increment it; a converted photo is
     * numbered once in photoToVideo and again in addClipInfo, so its video file name carries the
     * earlier number.
     */
    private var lastPhotoId = 0

    /**
     * Setting it re-runs applyClipParams on every clip, which resets each record's clip range and
     * snapshot state.
     */
    var maxClipDuration: Int = 60000
        set(value) {
            field = value
            applyRecordParams()
        }

    internal var videoSnapshot: VideoSnapshotter? = null
    internal var photoConverter: PhotoVideoExporter? = null

    /**
     * Loaded in init and loaded again in prepareSaveDraft, since the camera model's draft id may
     * change between the two.
     */
    internal var draftRecord: RecordPrivate
    private var draftId: Long = -1
    private var draftModel = DraftManager2()

    init {
        draftId = CameraModel.getInstance().getDraftId()
        draftRecord = draftModel.getRecord(draftId)

        // Every list starts non-null here, before observeSources, because mergeInfoLists and many
        // members below dereference these values with !!.
        clipVideoList.value = ArrayList()
        selectedInfos.value = ArrayList()
        videoInfos.value = ArrayList()
        imageInfos.value = ArrayList()
        timelineInfos.value = ArrayList()
        observeSources()
    }

    /**
     * Called from init; a second call would pass new lambdas for the same sources, which
     * MediatorLiveData rejects with an exception.
     */
    fun observeSources() {
        mergedInfos.addSource(imageInfos) { mergeInfoLists() }
        mergedInfos.addSource(videoInfos) { mergeInfoLists() }
        mergedInfos.addSource(selectedInfos) { mergeInfoLists() }
    }

    /**
     * An item that sits in imageInfos or videoInfos and also in selectedInfos appears twice in the
     * result.
     */
    private fun mergeInfoLists() {
        val mergedList = ArrayList<LocalInfo>()
        mergedList.addAll(imageInfos.value!!)
        mergedList.addAll(videoInfos.value!!)
        mergedList.addAll(selectedInfos.value!!)
        mergedInfos.value = mergedList
    }

    /** 1: only images chosen, 2: only videos chosen, 3: otherwise */
    fun getSelectionType(): Int {
        // The casts need non-null lists, which init guarantees.
        val videoCount = videoInfos.value?.size as Int
        val imageCount = imageInfos.value?.size as Int
        if (imageCount > 0 && videoCount == 0) {
            return 1
        }
        if (imageCount == 0 && videoCount > 0) {
            return 2
        }
        return 3
    }

    // Whether the chosen images and videos stay within the configured limits and more may be added
    fun canAddMore(): Boolean {
        val limit = AlbumChooseConfig.bean
        // The comparisons use <=, so a count exactly at its limit still allows adding.
        return (imageInfos.value?.size ?: 0) <= limit.image &&
                (videoInfos.value?.size ?: 0) <= limit.video && !busy && canAddClip
    }

    fun cancelConversion() {
        // Does nothing until photoToVideo has created a converter.
        photoConverter?.let { YYTaskExecutor.execute(ReleaseTask(it, this)) }
    }

    /**
     * prepareSaveDraft runs right away at call time, but saveClips runs only when the Observable
     * is subscribed, and each new subscription starts another transcoding pass.
     */
    fun saveProgress(): Observable<Int> {
        prepareSaveDraft()
        return Observable.create { emitter ->
            saveClips(emitter)
        }
    }

    /**
     * Counts selected items of type 1, the value getSelectionType treats as an image.
     */
    fun countPhotos(): Int {
        var count = 0
        selectedInfos.value?.let {
            for (item in it) {
                if (item.type == 1) {
                    count += 1
                }
            }
        }
        return count
    }

    /**
     * Counts selected items of type 2, the value getSelectionType treats as a video.
     */
    fun countVideos(): Int {
        var count = 0
        selectedInfos.value?.let {
            for (item in it) {
                if (item.type == 2) {
                    count += 1
                }
            }
        }
        return count
    }

    var pendingIndex = 0
        private set

    /**
     * Returns null when the index is outside the selection, and in every case resets the index to
     * 0.
     */
    fun takePendingInfo(): LocalInfo? {
        val info = getSelectedInfoAt(pendingIndex)
        pendingIndex = 0
        return info
    }

    /**
     * Points one past the current last item; for example, with 3 selected the index becomes 3, so
     * takePendingInfo returns null unless a fourth item is added first.
     */
    fun updatePendingIndex() {
        pendingIndex = selectedCount
    }

    val selectedCount: Int
        get() = selectedInfos.value!!.size

    fun reportOrderChange() {
        if (trackChanges) {
            var current = false
            // A size change counts as a reorder without comparing paths; equal sizes compare the
            // paths index by index.
            val totalChanged = when (previousPaths.size) {
                timelineInfos.value?.size ?: 0 -> {
                    timelineInfos.value?.forEachIndexed { index, localInfo ->
                        if (localInfo.path != previousPaths[index]) {
                            current = true
                            // This only skips to the next element, not out of the loop, so later
                            // elements are still compared, though the result stays true.
                            return@forEachIndexed
                        }
                    }
                    current
                }
                else -> true
            }
            val map = HashMap<String, String>(2)
            map["key1"] = "2"
            map["key2"] = if (totalChanged) "1" else "0"
            HiidoReporter.reportEvent("", "", map)
        }
        // The snapshot is refreshed even when tracking is off, so the next tracked call compares
        // against the latest order.
        previousPaths.clear()
        timelineInfos.value?.forEach {
            previousPaths.add(it.path)
        }
    }

    /**
     * Returns the same info whether or not it was in the selection; the clip list is posted only
     * when something was removed.
     */
    fun removeClipInfo(info: LocalInfo): LocalInfo? {
        if (selectedInfos.value!!.remove(info)) {
            clipVideoList.value!!.remove(info.clipInfo)
            clipVideoList.postValue(clipVideoList.value)
        }
        return info
    }

    private fun applyRecordParams() {
        clipVideoList.value!!.forEach {
            applyClipParams(it)
        }
    }

    /**
     * Fills the inner record from the clip, capping the visible length at maxClipDuration. For
     * example, a 90000 ms video with a 60000 ms limit shows 60000 ms, and with screenSnapshotCount
     * 10 it gets ceil(1.5 × 10) = 15 snapshots. The record's clipEnd is the visible length, not
     * the clip's own clipEnd.
     */
    private fun applyClipParams(c1: MultiClipVideoInfo) {
        val rc = c1.clipVideoInfo
        rc.videoLength = c1.videoLength.toInt()
        rc.screenVideoLength = min(rc.videoLength, maxClipDuration)
        rc.snapshotCount = ceil(rc.videoLength * 1.0 / rc.screenVideoLength * rc.screenSnapshotCount).toInt()

        rc.clipStart = c1.clipStart.toInt()
        rc.clipEnd = rc.screenVideoLength
        rc.clipScale = c1.rotate

        rc.progress = rc.clipStart
        rc.currentSnapshotStart = 0
        rc.currentSnapshotCount = 0
        rc.clipPattern = maxClipDuration
    }

    /**
     * selectedInfos and clipVideoList are left as they are; assigning each list to itself is what
     * notifies observers after the in-place clear.
     */
    fun clearAll() {
        imageInfos.value!!.clear()
        imageInfos.value = imageInfos.value
        videoInfos.value!!.clear()
        videoInfos.value = videoInfos.value
        timelineInfos.value!!.clear()
        timelineInfos.value = timelineInfos.value
    }

    /**
     * For example, clips spanning 0–1500 and 2000–5000 give 1500 + 3000 = 4500.
     */
    val totalClipDuration: Long
        get() {
            var duration = 0L
            clipVideoList.value!!.forEach {
                duration += it.clipEnd - it.clipStart
            }
            return duration
        }

    private fun buildDraftPath(name: String): String {
        return "${draftModel.getDraftDir(draftId)}${File.separator}${name}"
    }

    fun isTotalDurationOver(duration: Int): Boolean {
        return totalClipDuration > duration
    }

    fun addClipInfo(info: LocalInfo) {
        // An id is taken even before the add, so ids increase with every call.
        lastPhotoId += 1
        info.id = lastPhotoId
        if (selectedInfos.value!!.add(info)) {
            val c1 = MultiClipVideoInfo(info.videoPath, info.durationMs.toLong())
            // applyClipParams runs before clipEnd is set below, so the record keeps the capped
            // length while the clip itself gets the type-specific end.
            applyClipParams(c1)
            if (info.type == 1) {
                c1.clipVideoInfo.snapshotDuration = 600
                // Photo clips end at 1500 ms; video clips end at their full length.
                c1.clipEnd = 1500
            } else {
                c1.clipVideoInfo.snapshotDuration = 1000
                c1.clipEnd = c1.videoLength
            }
            c1.id = info.id
            clipVideoList.value!!.add(c1)
            info.clipInfo = c1
        }
    }

    private fun prepareSaveDraft() {
        val data = if ((clipVideoList.value?.size ?: 0) > 0) clipVideoList.value else null
        if (data != null) {
            // Draft fields are filled only when there is at least one clip.
            val name = RecordUtils.getRecordFileName()
            draftId = CameraModel.getInstance().getDraftId()
            draftRecord = draftModel.getRecord(draftId)
            draftRecord.mSaveVideoFileName = name
            draftRecord.mSaveVideoPath = draftModel.getDraftDir(draftId)
            draftRecord.videoName = name
            draftRecord.videoType = 2
            draftRecord.src = buildDraftPath(name)
            data.forEach { multiClipVideoInfo ->
                multiClipVideoInfo.destPath = buildDraftPath(multiClipVideoInfo.id.toString())
                // With more than one clip every output is given the same 540×960 size; a single
                // clip gets 0×0.
                if (clipVideoList.value!!.size > 1) {
                    multiClipVideoInfo.destWidth = 540
                    multiClipVideoInfo.destHeight = 960
                } else {
                    multiClipVideoInfo.destWidth = 0
                    multiClipVideoInfo.destHeight = 0
                }
            }
        }
    }

    /**
     * Scales the input by recordQuality, raises it to at least DEFAULT_FRAME_RATE, then caps it at
     * maxDuration.
     */
    fun clampToRecordRange(i1: Int): Int {
        return min(max(VideoRecordConstants.DEFAULT_FRAME_RATE, i1 * VideoRecordConstants.recordQuality), VideoRecordConstants.maxDuration)
    }

    /**
     * The same list is reassigned after each in-place change so LiveData observers fire; the add,
     * remove and clear members that follow do the same.
     */
    fun addVideoInfo(info: LocalInfo) {
        videoInfos.value!!.add(info)
        videoInfos.value = videoInfos.value
        timelineInfos.value!!.add(info)
        timelineInfos.value = timelineInfos.value
    }

    fun removeImageInfo(localInfo: LocalInfo) {
        imageInfos.value!!.remove(localInfo)
        imageInfos.value = imageInfos.value
        timelineInfos.value!!.remove(localInfo)
        timelineInfos.value = timelineInfos.value
    }

    fun removeVideoInfo(localInfo: LocalInfo) {
        videoInfos.value!!.remove(localInfo)
        videoInfos.value = videoInfos.value
        timelineInfos.value!!.remove(localInfo)
        timelineInfos.value = timelineInfos.value
    }

    fun addImageInfo(localInfo: LocalInfo) {
        imageInfos.value!!.add(localInfo)
        imageInfos.value = imageInfos.value
        timelineInfos.value!!.add(localInfo)
        timelineInfos.value = timelineInfos.value
    }

    fun getSelectedInfoAt(i1: Int): LocalInfo? {
        return if (i1 < 0 || i1 >= selectedCount) {
            null
        } else {
            selectedInfos.value!![i1]
        }
    }
    fun observeConvertProgress(): Observable<Int> {
        // Progress is the share of the timeline finished so far. For example, with 4 items,
        // finishing the third (index 2) emits (2 + 1) × 100 / 4 = 75.
        val count = timelineInfos.value!!.size
        return if (count > 0) {
            // concatMap runs the photo conversions one at a time and in timeline order, so the
            // clips keep the pick order.
            Observable.fromIterable(timelineInfos.value).concatMap {
                if (it.type == 1) {
                    photoToVideo(it)
                } else {
                    Observable.just(it)
                }
            }.observeOn(AndroidSchedulers.mainThread()).map {
                MLog.debug(TAG, "thread " + Thread.currentThread())
                addClipInfo(it)
                val current = timelineInfos.value!!.indexOf(it)
                (current + 1) * 100 / count
            }
        } else {
            Observable.empty<Int>()
        }
    }

    fun photoToVideo(photo: LocalInfo): Observable<LocalInfo> {
        MLog.info(TAG, "photoToVideo $photo")
        // The id, path and 3000 ms duration are set at call time, before subscription, and the
        // duration is used again by addClipInfo.
        lastPhotoId += 1
        photo.id = lastPhotoId
        photo.videoPath = buildDraftPath("photo_to_video_${photo.id}")
        photo.durationMs = 3000
        if (!File(photo.videoPath).parentFile.exists()) {
            File(photo.videoPath).parentFile.mkdirs()
        }
        return Observable.create { emitter ->
            if (photoConverter == null) {
                photoConverter = PhotoVideoExporter(BasicConfig.getInstance().appContext)
            }
            photoConverter!!.run {
                setImages(listOf(com.zalsaza.api.config.a(
                        photo.path, (photo.durationMs / 1000f)
                )))
                setOutputSize(544, 960)
                setOutputPath(photo.videoPath)
                setCallback(object : ExportCallback {
                    override fun onEvent(i: Int, msg: String?) {
                    }

                    override fun onEnd() {
                        MLog.info(TAG, "photoToVideo end $photo , thread " + Thread.currentThread())
                        // Only a successful end emits the photo, which is what lets it become a
                        // clip.
                        emitter.onNext(photo)
                        emitter.onComplete()
                    }

                    override fun onError(i: Int, msg: String?) {
                        MLog.error(TAG, "photoToVideo error $i, $msg")
                        // An error completes without emitting, so that photo gets no clip and no
                        // progress step.
                        emitter.onComplete()
                    }

                    override fun onProgress(p: Float) {
                        MLog.info(TAG, "photoToVideo progress $p")
                    }
                })
                start()
            }
        }
    }

    private fun saveClips(emitter: ObservableEmitter<Int>) {
        // With no clips nothing is subscribed and the returned stream emits nothing.
        val data = if ((clipVideoList.value?.size ?: 0) > 0) clipVideoList.value else null
        if (data != null) {
            // Clips are transcoded one after another; each emitted item is turned into overall
            // progress through its index and its own clipProgress.
            Observable.fromIterable(data).concatMap {
                convertClip(it)
            }.subscribe(Consumer<MultiClipVideoInfo> { c1 ->
                emitter.onNext(calcProgress(clipVideoList.value!!.indexOf(c1), c1.clipProgress))
            }, Consumer<Throwable> { tr ->
                MLog.error(TAG, "save error", tr)
                emitter.onError(tr)
            }, ConcatAction(this, emitter))
        }
    }

    /**
     * Null when there are no clips; otherwise the output paths in clip order.
     */
    internal val destPaths: List<String?>?
        get() {
            val data = if ((clipVideoList.value?.size ?: 0 > 0)) clipVideoList.value else null
            var paths: MutableList<String?>? = null
            if (data != null) {
                paths = ArrayList(data.size)
                data.forEach {
                    paths.add(it.destPath)
                }
            }
            return paths
        }

    private fun ensureCoverPath() {
        // Only fills in a cover when the draft has none; it takes the first .jpg that File.list
        // returns, and that order is not defined.
        if (FP.empty(draftRecord.mCoverPath)) {
            val coverSnapshotDir = draftModel.getCoverSnapshotDir(draftId)
            if (FP.empty(coverSnapshotDir)) {
                return
            }
            val covers = File(coverSnapshotDir).list { _, name -> name.endsWith(".jpg") }
            if (FP.empty(covers)) {
                return
            }
            draftRecord.mCoverPath = "$coverSnapshotDir${File.separator}${covers[0]}"
        }
    }

    internal fun saveDraftWithDuration(duration: Long) {
        draftRecord.mCaptureDuration = duration
        ensureCoverPath()
        draftModel.saveRecord(draftId, draftRecord)
        // The cover is resolved before saving so the saved record includes it.
        draftModel.updateFinishFlag(draftId, 3)
    }

    fun cancelSnapshot() {
        videoSnapshot?.cancel()
    }

    /**
     * Maps clip progress onto the range 0–50. For example, with 2 clips, index 1 at half done
     * gives 50 / 2 × 1.5 = 37.
     */
    private fun calcProgress(i1: Int, f: Float): Int {
        return (50f / clipVideoList.value!!.size * (i1 + f)).toInt()
    }

    fun mergeVideos(list: ArrayList<String>, destPath: String): Observable<Float> {
        return Observable.create(ConcatVideoEmitter(list, destPath))
    }

    fun convertClip(info: MultiClipVideoInfo): Observable<MultiClipVideoInfo> {
        // The parent directory is created even when the source is missing; a missing source yields
        // an empty stream, so saveClips skips that clip with no progress step.
        ensureParentDir(info.destPath)
        if (!FileUtil.isFileExist(info.srcPath)) {
            return Observable.empty<MultiClipVideoInfo>()
        }
        return Observable.create(TranscodeEmitter(info))
    }

    fun snapshotCover(srcPath: String, coverPath: String, frameCount: Int, durationMs: Int, frameRate: Int): Single<Int> {
        val emitter = CoverSnapshotEmitter(coverPath, srcPath, frameRate, frameCount, durationMs)
        return Single.create(emitter)
    }

    /**
     * Uses the record video dimensions, passed in as shown, for the snapshot size.
     */
    fun getSnapshot(clipVideoInfo: ClipVideoInfo, path: String, outputPath: String,
                    startTime: Int, duration: Int, count: Int): Observable<SnapshotProgress> {
        return getSnapshot(clipVideoInfo, path, outputPath, startTime, duration, count,
                VideoRecordConstants.getVideoHeight(), VideoRecordConstants.getVideoWidth())
    }

    fun getSnapshot(clipVideoInfo: ClipVideoInfo, path: String, outputPath: String,
                    startTime: Int, duration: Int, count: Int, width: Int, height: Int): Observable<SnapshotProgress> {
        MLog.info(TAG, "getSnapshot path = %s, output_path = %s, startTime = %s, " +
                "duration = %s, count = %s width = %s, height =%s",
                path, outputPath, startTime, duration, count, width, height)
        val start = System.currentTimeMillis()
        // Any earlier snapshot is cancelled and the output directory is wiped first, so frames
        // from an earlier run do not mix with new ones; the startTime prefix tags the new files.
        cancelSnapshot()
        FileUtil.deleteDir(outputPath)
        MLog.debug(TAG, "%s isFileExist, %s",
                outputPath, FileUtil.isFileExist(outputPath))
        val snapshot = VideoSnapshotter()
        snapshot.setPath(path, outputPath)
        snapshot.setFilePrefix("${startTime}_")
        snapshot.setSnapshotCount(count)
        snapshot.setSnapshotSize(width, height)
        snapshot.setQuality(70)
        return Observable.create(SnapshotEmitter(this, snapshot, count, outputPath, start, startTime, duration))
    }

    private fun ensureParentDir(dest: String) {
        File(dest).parentFile?.mkdirs()
    }

    /**
     * Keeps calling splitClips with the leftover budget and the clips not yet settled, until none
     * are left.
     */
    fun autoClip() {
        val list = ArrayList<MultiClipVideoInfo>()
        list.addAll(clipVideoList.value!!)
        MLog.info(TAG, "autoClip size = " + clipVideoList.value!!.size)
        var result = splitClips(maxClipDuration, list)
        while (result.list.isNotEmpty()) {
            result = splitClips(result.duration, result.list)
        }
    }

    /**
     * Clips shorter than the per-clip average keep their full length, and their time comes out of
     * the budget. When no clip is short, every longer clip is cut to the average and the step
     * ends. For example, with 60000 and clips of 10000, 40000 and 50000, the 10000 clip is settled
     * and the budget drops to 50000. The next pass cuts both remaining clips to 25000, for a total
     * of 60000.
     */
    private fun splitClips(clipDuration: Int, list: ArrayList<MultiClipVideoInfo>): Result {
        val stepList = ArrayList<MultiClipVideoInfo>()
        stepList.addAll(list)
        var newDuration = clipDuration
        if (list.size > 0) {
            val newRemainDuration = clipDuration / list.size
            MLog.info(TAG, "clip duration " + clipDuration + ", size " + list.size + ", average " + newRemainDuration)
            list.iterator().forEach {
                MLog.info(TAG, "clip $it")
                val duration = it.clipEnd - it.clipStart
                if (duration < newRemainDuration) {
                    stepList.remove(it)
                    newDuration -= duration.toInt()
                }
            }
            // An unchanged budget means no clip fell below the average, so trimming here always
            // settles this set of clips.
            if (newDuration == clipDuration) {
                list.forEach {
                    MLog.info(TAG, "clip $it")
                    val duration = it.clipEnd - it.clipStart
                    if (duration > newRemainDuration) {
                        it.clipEnd = it.clipStart + newRemainDuration
                    }
                }
                stepList.clear()
            }
        }
        return Result(newDuration, stepList)
    }
}
