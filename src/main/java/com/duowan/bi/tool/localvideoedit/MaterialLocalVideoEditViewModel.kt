/*
 * Fingerprints the local-video-edit cache folder and sends analytics events about a MaterialItem
 * through HiidoReporter, StatFacade or HiidoSDK. Most report methods return without sending
 * anything when the item is null. Otherwise they copy the item's bi_id, dispatchId, strategy,
 * score and source fields into numbered keys of a HashMap or Property. Several methods take key2,
 * or the whole item, from the shared static MaterialEditActivity.materialHolder instead of a
 * parameter, so what they send depends on that holder at call time. reportSaveSuccess is the
 * composite path: it sends timing stats, calls the material hooks, then reportExportStats and
 * reportBiIdStats in that order.
 */
package com.duowan.bi.tool.localvideoedit

import android.app.Application
import android.os.SystemClock
import androidx.lifecycle.AndroidViewModel
import com.bi.basesdk.pojo.MaterialItem
import com.bi.basesdk.util.AppCacheFileUtil
import com.bi.utils.HiidoReporter
import com.bytedance.bdtracker.LoginShortcuts
import com.duowan.bi.statistics.StatFacade
import com.duowan.bi.tool.MaterialEditActivity
import com.duowan.bi.utils.DeviceInfoUtils
import com.yy.bi.videoeditor.VELogger
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property
import java.util.HashMap

/**
 *
 * 本地视频编辑的ViewModel：缓存资源哈希计算与统计上报
 *
 **/
class MaterialLocalVideoEditViewModel(application: Application) : AndroidViewModel(application) {

    private val logTag = "MaterialLocalVideoEdit";

    /**
     * 计算文件夹的哈希值
     **/
    fun computeCacheHash(): Long {
        // Returns 0 when the cache folder is unknown, missing or a plain file, which is the same
        // value an empty folder gives.
        val targetFile =
            AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.LOCALVIDEOEDIT)

        //检查目标文件夹
        if (null == targetFile || !targetFile.exists() || targetFile.isFile) {
            return 0L
        }

        // 将所有文件的哈希求和
        val fileList = targetFile.listFiles()
        // listFiles can return null on an I/O error; both that and an empty folder yield 0.
        if (fileList == null || fileList.isEmpty()) {
            return 0L
        }

        //哈希计算
        var fileHash = 0L
        // For each entry it ANDs the name's hashCode with the length narrowed to Int and adds the
        // result. For example, a file named "a" (hashCode 97) of 100 bytes contributes 97 and 100
        // = 96. Because the values are summed, listing order does not change the result.
        fileList.forEach { file ->
            val fileName = file.name
            val hash_ = fileName.hashCode()
            val length = (file.length().toInt() and hash_).toLong()
            fileHash += length
        }


        //打印哈希值
        VELogger.info(logTag, "Resource %s HashCode: %d", targetFile.name, fileHash)
        return fileHash
    }

    /**
     * Sends a click event from a map: key8 is "2" when normalCandy is true and "1" otherwise, key9
     * is the caller's index, and key2, key10 and key11 are fixed to "0".
     */
    fun reportClickStats(
        materialItem: MaterialItem?,
        normalCandy: Boolean,
        index: Int
    ) {
        if (materialItem == null) {
            return
        }
        val hashMap = HashMap<String, String>()
        hashMap["key1"] = materialItem.bi_id
        hashMap["key2"] = "0"
        hashMap["key3"] = materialItem.dispatchId
        hashMap["key4"] = materialItem.strategy
        hashMap["key5"] = materialItem.score.toString()
        hashMap["key6"] = materialItem.sourceFromStatistic
        hashMap["key7"] = ""
        hashMap["key8"] = (if (normalCandy) "2" else "1")
        hashMap["key9"] = index.toString()
        hashMap["key10"] = "0"
        hashMap["key11"] = "0"
        HiidoReporter.reportEvent("", "", hashMap)
    }

    /**
     * Exposure event; flag becomes key6 as "1" or "0", which moves sourceFromStatistic to key7
     * compared with the click event.
     */
    fun reportExposureStats(materialItem: MaterialItem?, flag: Boolean) {
        if (materialItem == null) {
            return
        }
        val property = Property()
        property.putString("key1", materialItem.bi_id)
        property.putString("key2", 0.toString())
        property.putString("key3", materialItem.dispatchId)
        property.putString("key4", materialItem.strategy)
        property.putString("key5", materialItem.score.toString())
        property.putString("key6", (if (flag) "1" else "0"))
        property.putString("key7", materialItem.sourceFromStatistic)
        property.putString("key8", "1")
        HiidoReporter.reportEventWithProperty("", "", property)
    }

    /**
     * Unlike the click event, key2 comes from materialHolder.flag and is left out entirely when
     * that holder is null; key9 adds sourceFrom.
     */
    fun reportDetailStats(materialItem: MaterialItem?, normalCandy: Boolean) {
        if (materialItem != null) {

            val property = Property()
            property.putString("key1", materialItem.bi_id)

            MaterialEditActivity.materialHolder?.let {
                property.putString("key2", it.flag.toString())
            }

            property.putString("key3", materialItem.dispatchId)
            property.putString("key4", materialItem.strategy)
            property.putString("key5", materialItem.score.toString())
            property.putString("key6", materialItem.sourceFromStatistic)
            property.putString("key7", "")
            property.putString("key8", if (normalCandy) "2" else "1")
            property.putString("key9", materialItem.sourceFrom.toString())
            property.putString("key10", "0")
            property.putString("key11", "0")
            HiidoReporter.reportEventWithProperty("", "", property)
        }
    }

    /**
     * Sends only the six common item keys, with key2 fixed to "0".
     */
    fun reportItemStats(materialItem: MaterialItem?) {
        if (materialItem != null) {
            val property = Property()
            property.putString("key1", materialItem.bi_id)
            property.putString("key2", 0.toString())
            property.putString("key3", materialItem.dispatchId)
            property.putString("key4", materialItem.strategy)
            property.putString("key5", materialItem.score.toString())
            property.putString("key6", materialItem.sourceFromStatistic)
            HiidoReporter.reportEventWithProperty("", "", property)
        }
    }

    /**
     * Same keys as reportItemStats, except that flag is inserted as key6 ("1" or "0") and
     * sourceFromStatistic moves to key7.
     */
    fun reportItemStatsWithFlag(materialItem: MaterialItem?, flag: Boolean) {
        if (materialItem != null) {
            val property = Property()
            property.putString("key1", materialItem.bi_id)
            property.putString("key2", 0.toString())
            property.putString("key3", materialItem.dispatchId)
            property.putString("key4", materialItem.strategy)
            property.putString("key5", materialItem.score.toString())
            property.putString("key6", (if (flag) "1" else "0"))
            property.putString("key7", materialItem.sourceFromStatistic)
            HiidoReporter.reportEventWithProperty("", "", property)
        }
    }

    /**
     * Uses getBiIdOrMateriaId rather than bi_id for key1; the other three keys are constants.
     */
    fun reportBiIdStats(materialItem: MaterialItem?) {
        if (materialItem == null) {
            return
        }
        val hashMap = HashMap<String, String>()
        hashMap["key1"] = materialItem.getBiIdOrMateriaId()
        hashMap["key2"] = "0"
        hashMap["key3"] = "0"
        hashMap["key4"] = "2"
        HiidoReporter.reportEvent("", "", hashMap)
    }

    /**
     * startTime must be a SystemClock.elapsedRealtime reading, since the elapsed time is measured
     * against that clock; nothing is sent for a null item.
     */
    fun reportSaveSuccess(materialItem: MaterialItem?, startTime: Long, index: Int) {

        if (materialItem != null) {
            val elapsedRealtime = SystemClock.elapsedRealtime() - startTime

            //上报所用时间
            val map = HashMap<String, String>()
            map["material_id"] = materialItem.bi_id
            map["device_model"] = DeviceInfoUtils.getModel()
            // Integer division truncates to whole seconds: 2500 ms elapsed gives "2".
            map["spend_time"] = (elapsedRealtime / 1000).toString()
            StatFacade.onEventMap("MaterialLocalVideoExportSpendTime", map)

            // These hooks have empty bodies in this class; progress receives the same whole
            // seconds as spend_time.
            onMaterialStateChanged(materialItem.bi_id, true)
            onMaterialProgress(materialItem.bi_id, (elapsedRealtime / 1000).toInt())
            /**
             * 本地视频编辑保存成功数
             **/
            StatFacade.onEventValue("MaterialLocalVideoSaveSuccess", materialItem.bi_id)

            //上报导出
            reportExportStats(materialItem, elapsedRealtime, index)
            //上报的时候上报biid
            reportBiIdStats(materialItem)
        }


    }

    /**
     * Like reportItemStats, but sourceFromStatistic goes into key7 and key6 is never set.
     */
    fun reportSourceStats(materialItem: MaterialItem?) {
        if (materialItem != null) {
            val property = Property()
            property.putString("key1", materialItem.bi_id)
            property.putString("key2", 0.toString())
            property.putString("key3", materialItem.dispatchId)
            property.putString("key4", materialItem.strategy)
            property.putString("key5", materialItem.score.toString())
            property.putString("key7", materialItem.sourceFromStatistic)
            HiidoReporter.reportEventWithProperty("", "", property)
        }
    }

    /**
     * Adds the caller's index as key7 after the six common keys.
     */
    fun reportIndexStats(materialItem: MaterialItem?, index: Int) {
        if (materialItem != null) {
            val property = Property()
            property.putString("key1", materialItem.bi_id)
            property.putString("key2", 0.toString())
            property.putString("key3", materialItem.dispatchId)
            property.putString("key4", materialItem.strategy)
            property.putString("key5", materialItem.score.toString())
            property.putString("key6", materialItem.sourceFromStatistic)
            property.putString("key7", index.toString())
            HiidoReporter.reportEventWithProperty("", "", property)
        }
    }

    /**
     * 导出打点
     **/
    fun reportExportStats(
        materialItem: MaterialItem?,
        costTime: Long,
        index: Int
    ) {
        // costTime is sent in raw milliseconds as key6, unlike the whole seconds of spend_time.
        // key1 comes from getBiIdOrMateriaId, and key2 is omitted when materialHolder is null.
        if (materialItem != null) {
            val property = Property()
            property.putString("key1", materialItem.getBiIdOrMateriaId())

            val materialHolder = MaterialEditActivity.materialHolder
            materialHolder?.let {
                property.putString("key2", it.flag.toString())
            }

            property.putString("key3", materialItem.dispatchId)
            property.putString("key4", materialItem.strategy)
            property.putString("key5", materialItem.score.toString())
            property.putString("key6", costTime.toString())
            property.putString("key7", index.toString())
            property.putString("key8", "1")
            property.putString("key9", materialItem.sourceFromStatistic)
            property.putString("key10", "0")
            property.putString("key11", "0")
            HiidoReporter.reportEventWithProperty("", "", property)
        }
    }

    /**
     * Reports on the item in materialHolder, not on a passed item; nothing is sent when the holder
     * or its item is null.
     */
    fun reportFileSize(fileSize: Float) {
        val property = Property()

        // Scales the caller's size by 1024 and sends it as Float text, so 1.5 becomes "1536.0".
        val vv = fileSize * 1024;

        //获得素材数据
        val info = MaterialEditActivity.materialHolder
        info?.item?.let {
            property.putString("key1", it.bi_id)

            property.putString("key2", info.flag.toString())

            property.putString("key3", it.dispatchId)

            property.putString("key4", it.strategy)

            property.putString("key5", it.score.toString())

            //文件大小
            property.putString("key6", vv.toString())

            property.putString("key7", it.sourceFromStatistic)
            HiidoReporter.reportEventWithProperty("", "", property)
        }
    }

    /**
     * sysTimeNow must be an elapsedRealtime reading; key7 is the milliseconds since then. Unlike
     * the other reports, this one goes directly to HiidoSDK.reportTimesEvent with the uid from
     * LoginShortcuts.
     */
    fun reportTimeSpent(fileSize: Float, sysTimeNow: Long) {

        val info = MaterialEditActivity.materialHolder
        info?.item?.let {

            val property = Property()
            property.putString("key1", it.bi_id)

            property.putString("key2", info.flag.toString())

            property.putString("key3", it.dispatchId)

            property.putString("key4", it.strategy)

            property.putString("key5", it.score.toString())

            //文件大小
            val vv = fileSize * 1024;
            property.putString("key6", vv.toString())

            //耗时
            val spentTime = SystemClock.elapsedRealtime() - sysTimeNow
            property.putString("key7", spentTime.toString())

            property.putString("key8", it.sourceFromStatistic)
            HiidoSDK.instance().reportTimesEvent(
                LoginShortcuts.getUid(),
                "13401",
                "0004",
                property
            )
        }
    }

    /**
     * Empty hook; onMaterialProgress and onMaterialStateChanged below are empty too, and
     * reportSaveSuccess calls those two.
     */
    fun onMaterialSelected(biId: String?) {}

    fun onMaterialProgress(materialId: String, progress: Int) {}

    fun onMaterialStateChanged(materialId: String, ready: Boolean) {}
}
