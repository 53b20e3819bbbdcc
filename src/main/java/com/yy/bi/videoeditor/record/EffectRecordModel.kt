/*
 * Keeps the state of a multi-shot effect recording: parallel per-shot LiveData lists of paths and
 * durations, the current shot index, and that shot's camera info taken from the InputBean. A shot
 * starts when createFirstFramePath opens a zero duration slot and posts RECORDING. updateProgress
 * then fills the slot at the current index and moves the state to FINISH once the shot's length is
 * reached. The add methods and createRecordVideoPath append to the lists, while removeLastClip,
 * undo and clearAll trim them. setInputBean should come before setIndex and the path builders, or
 * camera info stays empty and file names carry the text null.
 */
package com.yy.bi.videoeditor.record

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bi.baseapi.media.EffectRecordData
import com.bi.basesdk.pojo.InputBean
import com.bi.basesdk.pojo.InputBean.CameraInfo
import com.bi.basesdk.util.AppCacheFileUtil
import com.bi.utils.HiicatReporter
import com.bytedance.bdtracker.MediaListener
import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import com.dralavo.commonutil.util.StorageUtils
import com.yy.bi.videoeditor.component.camera.MaterialItemInfo
import com.yy.bi.videoeditor.util.FFmpegHelper
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.FileUtil
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import java.io.File
import tv.athena.klog.api.KLog

class EffectRecordModel : ViewModel() {

    companion object

    /**
     * Stored by setMode and returned by getMode; nothing else here reads it.
     */
    private var recordMode: Int = 0
    private var inputBean: InputBean? = null
    /**
     * Set in init to the absolute path of the LOCALVIDEOEDIT cache folder; every generated file
     * path starts with it.
     */
    private lateinit var baseDir: String
    private var bgmPath: String? = null
    // 素材资源目录
    private var resourceDir: String? = null

    // 当前index的相机信息
    private val cameraInfoLive = MutableLiveData<CameraInfo>()

    // 当前镜头的index
    private var index = 0
    // 替换的镜头索引
    private var replaceIndex = -1
    // 是否完成
    private var finished = false

    /**
     * Lazy so the path is built on first read, which happens in init after baseDir is assigned; a
     * plain initializer would run before init, because initializers run in declaration order, and
     * would read the unset lateinit.
     */
    private val recordPictureSoundPath: String by lazy {
        baseDir + File.separator + "screenshot.mp3"
    }

    private var recordState = MutableLiveData<RecordState>()
    /**
     * The lists are kept in step by shot index; after each in-place edit the value is reassigned
     * to itself so that observers get notified.
     */
    private val shadowList = MutableLiveData<ArrayList<String>>()
    private val videoList = MutableLiveData<ArrayList<String>>()
    private val durationList = MutableLiveData<ArrayList<Float>>()
    private var firstFrameList = MutableLiveData<ArrayList<String>>()
    private val materialList = MutableLiveData<List<MaterialItemInfo>>()
    /**
     * Every list gets an empty ArrayList because the methods below add through value?. and would
     * do nothing on null. The sound-copy chain then filters and maps on the io thread: a path is
     * emitted only if its file is missing, turned into its parent folder, and copied into on the
     * main thread.
     */
    init {
        val dir = AppCacheFileUtil.getCacheFolder(AppCacheFileUtil.CacheFileType.LOCALVIDEOEDIT)
        baseDir = dir.absolutePath
        if (videoList.value == null) {
            videoList.value = arrayListOf()
        }
        if (durationList.value == null) {
            durationList.value = arrayListOf()
        }
        if (materialList.value == null) {
            materialList.value = arrayListOf()
        }
        if (firstFrameList.value == null) {
            firstFrameList.value = arrayListOf()
        }
        if (shadowList.value == null) {
            shadowList.value = arrayListOf()
        }
        recordState.value = RecordState.NONE
        // 拍照音效文件不存在时，拷贝到缓存目录
        Flowable.just(getRecordPictureSoundPath2())
                .filter(NonExistingFileFilter)
                .map(ParentDirMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ScreenshotSaver)
    }


    // 构建效果录制数据
    fun buildRecordData(): EffectRecordData {
        // The state is exported as its ordinal, which RecordState.fromInt maps back to the same
        // value; a null state becomes 0, that is NONE.
        return EffectRecordData().apply {
            this.index = this@EffectRecordModel.index
            this.videoList = this@EffectRecordModel.videoList.value
            this.durationList = this@EffectRecordModel.durationList.value?.toFloatArray()
            this.shadowList = this@EffectRecordModel.shadowList.value
            this.state = this@EffectRecordModel.recordState.value?.ordinal ?: 0
            this.replaceIndex = this@EffectRecordModel.replaceIndex
            this.firstFrameList = this@EffectRecordModel.firstFrameList.value
        }
    }

    fun setInputBean(bean: InputBean?) {
        inputBean = bean
    }

    fun setReplaceIndex(index: Int) {
        replaceIndex = index
    }

    fun setMode(mode: Int) {
        this.recordMode = mode
    }

    fun setBgmPath(path: String?) {
        bgmPath = path
    }

    fun setResourceDir(dir: String?) {
        resourceDir = dir
    }

    fun getResourceDir(): String? {
        return resourceDir
    }

    /**
     * The picture the recorder takes when a shot starts: its first frame for a video, the photo
     * itself otherwise. Asking for it starts the shot (see createFirstFramePath).
     */
    fun getRecordPath(): String {
        return createFirstFramePath()
    }

    /**
     * The picture taken when a video shot ends and more shots remain; it becomes the shadow shown
     * over the preview of the next shot.
     */
    fun getNextRecordPath(): String {
        return createShadowPath()
    }


    // 设置index,更新cameraInfoLive
    fun setIndex(index: Int) {
        this.index = index
        // With no bean, or an index past multiCameraInfo, index still changes but cameraInfoLive
        // keeps the previous shot's info.
        inputBean?.multiCameraInfo?.getOrNull(index)?.let {
            cameraInfoLive.value = it
        }
    }


    fun addShadow(path: String?) {
        if (path != null) {
            shadowList.value?.add(path)
            // Reassigning the mutated list is what makes LiveData notify; setValue has to run on
            // the main thread.
            shadowList.value = shadowList.value
        }
    }


    fun createShadowPath(): String {
        // Name is prefix, bean id and current millis run together, e.g. id 7 at 1000 ms gives
        // shadow_71000.jpg; a null bean puts the text null in place of the id.
        return baseDir + File.separator + "shadow_" + inputBean?.id + (System.currentTimeMillis()) + ".jpg"
    }

    fun createRecordVideoPath(): String {
        val dir = File(baseDir)
        if (!dir.exists()) {
            // Of the path builders here, only this one creates baseDir before returning.
            dir.mkdirs()
        }
        val filePath = baseDir + File.separator + "record_video_" + inputBean?.id + System.currentTimeMillis() + ".mp4"
        // Appended, then published with postValue, so this can be called off the main thread and
        // observers see the change later.
        videoList.value?.add(filePath)
        videoList.postValue(videoList.value)
        KLog.e("EffectRecordModel", "tempPath = $filePath")
        return filePath
    }

    fun createFirstFramePath(): String {
        val filePath = baseDir + File.separator + "first_frame_" + inputBean?.id + System.currentTimeMillis() + ".jpg"
        // Removes any file left under the same name so the recorder writes a fresh picture.
        if (File(filePath).exists()) {
            FileUtil.delete(filePath)
        }
        recordState.postValue(RecordState.RECORDING)
        // Opens the shot's duration slot; updateProgress writes only to slots that already exist.
        durationList.value?.add(0f)
        durationList.postValue(durationList.value)
        return filePath
    }

    fun createGifPath(): String {
        return baseDir + File.separator + "gif_" + inputBean?.id + System.currentTimeMillis() + ".gif"
    }

    fun addFirstFrame(path: String?) {
        if (path != null) {
            firstFrameList.value?.add(path)
            firstFrameList.value = firstFrameList.value
        }
    }

    fun addVideo(path: String?) {
        if (path != null) {
            videoList.value?.add(path)
            videoList.value = videoList.value
        }
    }

    fun removeLastClip() {
        videoList.value?.let { list ->
            if (list.isNotEmpty()) {
                // Drops the last video, duration and first frame but keeps shadows and index;
                // shadowList is only re-set so observers refresh.
                list.remove(list.last())
                videoList.value = videoList.value
            }
        }
        durationList.value?.let { list ->
            if (list.isNotEmpty()) {
                list.remove(list.last())
                durationList.value = durationList.value
            }
        }
        firstFrameList.value?.let { list ->
            if (list.isNotEmpty()) {
                list.remove(list.last())
                firstFrameList.value = firstFrameList.value
            }
        }
        shadowList.value = shadowList.value
        // Clearing the flag and state lets the shot be recorded again.
        finished = false
        recordState.value = RecordState.NONE
    }

    fun finishRecording() {
        finished = true
        recordState.value = RecordState.FINISH
    }

    fun clearAll() {
        videoList.value?.clear()
        videoList.value = videoList.value
        durationList.value?.clear()
        durationList.value = durationList.value
        shadowList.value?.clear()
        shadowList.value = shadowList.value
        firstFrameList.value?.clear()
        firstFrameList.value = firstFrameList.value
        recordState.value = RecordState.NONE
        setIndex(0)
    }


    fun undo() {
        // On the first shot nothing is trimmed, since there is no earlier shot to step back to.
        if(index <= 0) return
        videoList.value?.let { list ->
            if (list.isNotEmpty()) {
                list.asIterable().last().let {
                    list.remove(it)
                    videoList.value = videoList.value
                }
            }
        }
        durationList.value?.let { list ->
            if (list.isNotEmpty()) {
                list.asIterable().last().let {
                    list.remove(it)
                    durationList.value = durationList.value
                }
            }
        }
        firstFrameList.value?.let { list ->
            if (list.isNotEmpty()) {
                list.asIterable().last().let {
                    list.remove(it)
                    firstFrameList.value = firstFrameList.value
                }
            }
        }
        // Unlike removeLastClip, this also drops the last shadow.
        shadowList.value?.let { list ->
            if (list.isNotEmpty()) {
                list.asIterable().last().let {
                    list.remove(it)
                    shadowList.value = shadowList.value
                }
            }
        }
        recordState.value = RecordState.NONE
        // 更新当前相机信息
        setIndex(index - 1)
    }

    fun updateProgress(progress: Float) {
        val durations = durationList.value
        if (durations.isNullOrEmpty()) {
            return
        }
        // 索引超出列表范围时直接返回
        if (index >= durations.size) { return }
        // Progress is scaled by 1000, e.g. 2.5 is stored as 2500.
        durations[index] = progress * 1000
        durationList.value = durationList.value
        KLog.e("EffectRecordModel", "video index = $index, progress = $progress")
        durationList.value?.getOrNull(index)?.let { duration->
            if (duration + 0f >= if (isCurrentVideoOrGif()) getCameraInfo()?.record_duration ?: 0 else 1000) {
                // FINISH is set only once, so later ticks do not notify observers again.
                if (recordState.value != RecordState.FINISH) {
                    recordState.value = RecordState.FINISH
                }
            }
        }

    }

    /**
     * Converts the video at the current index to a gif through FFmpegHelper and, on success, swaps
     * that list entry for the gif path before calling back.
     */
    fun convertToVideo(callback: RecordCallback?) {
        val output = createGifPath()
        val ffmpegHelper = FFmpegHelper()
        ffmpegHelper.setMediaListener(object : MediaListener {

            override fun onError(code: Int, errMsg: String) {
                // Both callbacks move to the main thread because they release the helper, use
                // setValue on LiveData and run the callback there.
                YYTaskExecutor.postToMainThread {
                    HiicatReporter.reportError(HiicatReporter.Hiicat_ErrorType.IMAGE_TO_VIDEO_ERROR, errMsg, "", "", "")
                    ffmpegHelper.release()
                    callback?.onError(code, errMsg)
                }
            }

            override fun onFinished() {
                YYTaskExecutor.postToMainThread {
                    ffmpegHelper.release()
                    // The swap is skipped when the list is empty.
                    videoList.takeIf {
                        it.value?.isNotEmpty() == true
                    }?.let {
                        it.value?.set(index, output)
                        videoList.value = it.value
                    }

                    callback?.onSuccess()
                }
            }

            override fun onInfo(code: Int, extra: String) {
                HiicatReporter.reportTranscodeResult(code, extra)
            }

            override fun onProgress(progress: Float) {

            }

        })
        // Deletes any file at the output path before ffmpeg writes to it.
        FileUtil.delete(output)
        ffmpegHelper.videoToGif(videoList.value?.getOrNull(index), output)
    }

    fun isCurrentVideoOrGif(): Boolean {
        val info = inputBean?.multiCameraInfo?.getOrNull(index)
        return when {
            // Decided by the extension of the shot's output_path, ignoring case: clip.MP4 or a.gif
            // give true, a .jpg or a missing path false.
            info?.output_path?.toLowerCase()?.endsWith(".mp4") == true -> true
            info?.output_path?.toLowerCase()?.endsWith(".gif") == true -> true
            else -> false
        }
    }

    fun isCurrentGif(): Boolean {
        val info = inputBean?.multiCameraInfo?.getOrNull(index)
        return when {
            info?.output_path?.toLowerCase()?.endsWith(".gif") == true -> true
            else -> false
        }
    }



    /**
     * 与当前镜头背景音乐一致时返回bgm路径
     */
    fun getMatchedBgmPath(): String? {
        // Returns bgmPath only when the current camera has a non-empty background_music exactly
        // equal to it; otherwise null.
        return if (bgmPath != null && getCameraInfo()?.background_music.isNullOrEmpty().not()) {
            if (bgmPath == getCameraInfo()?.background_music) {
                bgmPath
            } else {
                null
            }
        } else {
            null
        }
    }


    fun getCameraInfoLive(): MutableLiveData<CameraInfo> {
        return cameraInfoLive
    }

    fun getCameraInfo(): CameraInfo? {
        return cameraInfoLive.value
    }

    fun getFirstFrameList(): MutableLiveData<ArrayList<String>> {
        return firstFrameList
    }

    fun getInputBean(): InputBean? {
        return inputBean
    }

    fun getBgmPath(): String? {
        return bgmPath
    }

    fun getMaterialList(): MutableLiveData<List<MaterialItemInfo>> {
        return materialList
    }

    fun getBaseDir(): String {
        return baseDir
    }

    fun getIndex(): Int {
        return index
    }

    fun getRecordPictureSoundPath2(): String {
        return recordPictureSoundPath
    }

    fun getRecordState(): MutableLiveData<RecordState> {
        return recordState
    }

    fun getMode(): Int {
        return recordMode
    }

    fun getShadowList(): MutableLiveData<ArrayList<String>> {
        return shadowList
    }

    fun getVideoList(): MutableLiveData<ArrayList<String>> {
        return videoList
    }

    fun getDurationList(): MutableLiveData<ArrayList<Float>> {
        return durationList
    }

    /**
     * True after finishRecording, until removeLastClip resets it.
     */
    fun isFinished(): Boolean {
        return finished
    }
}

object NonExistingFileFilter : Predicate<String> {
    /**
     * The copy runs only while the sound file is absent, so it happens once per cache folder.
     */
    override fun test(t: String) = !File(t).exists()

}

object ParentDirMapper: Function<String, String> {
    /**
     * Turns the sound file path into its folder, which is passed to ScreenshotSaver.
     */
    override fun apply(v: String): String? {
        return File(v).parent
    }

}

object ScreenshotSaver: Consumer<String?> {
    override fun accept(t: String?) {
        // Copies the screenshot.mp3 asset into the given folder using the application context.
        StorageUtils.copyAssetDir(BasicConfig.getInstance().appContext, "screenshot.mp3", t)
    }
}
