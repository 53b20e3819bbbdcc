/*
 * Sends analytics records to HiidoSDK as events, performance durations or errors, each built from
 * a fresh copy of device and app fields that are gathered once. Separately it tracks one material
 * at a time on a background HandlerThread. reportMaterial stores the material and posts a clear of
 * the collected error lines, code-1 messages add lines, and a code-99 message turns the material
 * and lines into one error record before clearMaterial resets the state. startThread must run
 * before getHandler or clearMaterial is used.
 */
package com.bi.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.bi.basesdk.util.AppVersionUtil
import com.bi.basesdk.util.CountryUtil
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.StatisContent
import com.yy.mobile.config.BasicConfig
import java.util.Date
import java.util.LinkedList

object HiicatReporter {

    /**
     * Integer codes written as material_type; reportError only uses TEMPLATE, while reportMaterial
     * stores whichever type the caller passes.
     */
    enum class Hiicat_Material_Type(val value: Int) {
        TEMPLATE(0),
        EXPRESSION(1),
        EDIT_EFFECT(2),
        UNKNOWN(99)
    }

    /**
     * Each value string becomes the eventstr field in reportEvent.
     */
    enum class Hiicat_EventType(val value: String) {
        EXPORT_RECORD_VIDEO_BEGAN("export record video began"),
        EXPORT_RECORD_VIDEO_SUCCESS("export record video success"),
        EXPORT_RECORD_VIDEO_FAIL("export record video fail"),
        EXPORT_TEMPLATE_BEGAN("export template began"),
        EXPORT_TEMPLATE_SUCCESS("export template success"),
        EXPORT_TEMPLATE_SUCCESS_TO_NEXT_VIEW("export template success to nextView"),
        EXPORT_TEMPLATE_CANCEL("export template cancel"),
        EXPORT_TEMPLATE_FAIL("export template fail"),
        EXPORT_TEMPLATE_OUT_OF_TIME("export template out of time"),
        TEMPLATE_CHANGED_TEXT("template changed text"),
        GLVERSION("glVersion"),
        RECORD_FPS("recordFPS"),
        UNKNOWN("unknown")

    }

    enum class Hiicat_PerformanceType(val value: String) {
        EXPORT_MAIN_TAB_ABTEST("exportMainTabABTest"),
        EXPORT_RECORD_VIDEO("exportRecordVideo"),
        EXPORT_TEMPLATE("exportTemplate"),
        UNKNOWN("unknown")
    }

    /**
     * Values go out as error_type; SDK is the type used for the material error record.
     */
    enum class Hiicat_ErrorType(val value: String) {
        EXPORT_RECORD_VIDEO_ERROR("export record video error"),
        EXPORT_TEMPLATE_ERROR("export template error"),
        // Not exist
        EXPORT_TEMPLATE_FILE_NOT_FOUND_ERROR("export template file not found error"),
        EXPORT_TEMPLATE_END_ERROR("export template end error"),
        IMAGE_TO_VIDEO_ERROR("image2video error"),
        FOLDER_NOT_EXISTS("check_folder_exists"),
        SDK("sdk error"),
        MPEG4Extractor("MPEG4Extractor_oversize"),
        HARD_TRANSCODE_FAIL("HARD_TRANSCODE_FAIL"),
        TEMPLATE_VIDEO_PLAY_FAIL("template video play fail"),
        LOAD_TEMPLATE_ERROR("load_temple_error"),
        LOAD_TEMPLATE_FAIL("load_temple_fail"),
        LOAD_TEMPLATE_RETRY_WITH_SUBMIT("load_temple_retry_with_submit"),
        EXPORT_TEMPLATE_NO_BGVIDEO_ERROR_INFO("bg_video_no_find_error"),
        TEMPLATE_CHOOSE_IMAGE_FAIL("choose_image_fail"),
        VIDEO_NOT_SUPPORT("video_not_support"),
        UNKNOWN("unknown")
    }

    /**
     * Set by reportMaterial and cleared by clearMaterial; without it a code-99 message sends
     * nothing.
     */
    private var hasMaterialError: Boolean = false
    private var errorReportEnabled: Boolean = false
    private var commonContent: StatisContent? = null

    private var materialType: Hiicat_Material_Type = Hiicat_Material_Type.UNKNOWN
    private var materialId: String? = null
    private var materialName: String? = null
    private var materialUrl: String? = null

    /**
     * Touched only from the handler thread; holds at most 50 error lines, and later lines are
     * dropped until a code-50 message clears it.
     */
    private val errorInfoList = LinkedList<String>()


    private var handler: Handler? = null
    private var handlerThread: HandlerThread? = null

    /**
     * Starts the background thread whose looper runs the handler that getHandler builds.
     */
    fun startThread() {
        handlerThread = HandlerThread("hiicatThread")
        handlerThread!!.start()
    }

    /**
     * Lazily creates the handler on handlerThread's looper, which BiApplication starts with the app.
     */
    fun getHandler(): Handler {
        if (handler == null) {
            handlerThread?.let {
                handler = object : Handler(it.looper) {
                    override fun handleMessage(msg: Message) {
                        when (msg.what) {
                            // Code 50, posted by reportMaterial, empties the collected error lines
                            // for the new material.
                            50 -> {
                                errorInfoList.clear()
                            }
                            // Code 1 appends msg.obj as a String, and is ignored once 50 lines are
                            // held.
                            1 -> {
                                if (errorInfoList.size < 50) {
                                    errorInfoList.add(((msg.obj) as String))
                                }
                            }
                            // Code 99 sends the material error record if one is pending.
                            99 -> {
                                reportMaterialErrorIfReady()
                            }
                        }
                    }
                }
            }
        }
        // With no thread started, the handler is still null here and the cast throws.
        return handler as Handler
    }

    /**
     * common content
     */
    private fun buildCommonContent(): StatisContent {
        //all content
        val allContent = StatisContent()
        //common content
        if (commonContent == null) {
            // Built only on the first call and reused afterward, so later locale or country
            // changes are not picked up.
            commonContent = StatisContent()
            commonContent!!.put("appver", AppVersionUtil.getAppVersion())
            // Example: model Pixel 5 on release 12 gives mbos "Pixel 5(12)".
            commonContent!!.put("mbos", android.os.Build.MODEL + "(" + android.os.Build.VERSION.RELEASE + ")")
            commonContent!!.put("mbl", BasicConfig.getInstance().appContext.resources.configuration.locale.language)
            commonContent!!.put("mblcountry", CountryUtil.getCountry())
            commonContent!!.put("sys", "2")
        }

        // A fresh StatisContent per report keeps each report's own keys out of the cached common
        // fields.
        allContent.putContent(commonContent, true)

        return allContent
    }

    /**
     * event hiicat report
     */
    fun reportEvent(type: Hiicat_EventType, moreParams: Map<String, String>) {
        val allContent = buildCommonContent()
        allContent.put("eventstr", type.value)
        for ((key: String, value: String) in moreParams) {
            allContent.put(key, value)
        }

        // Goes out under the act name biugoevent; performance and error reports use
        // biugoperformance and biugoerror.
        HiidoSDK.instance().reportStatisticContent("biugoevent", allContent)
        tv.athena.klog.api.KLog.info("HiicatReporter", "report event success")
    }

    /**
     * performance hiicat report
     */
    fun reportPerformance(type: Hiicat_PerformanceType, d: Double) {
        val allContent = buildCommonContent()
        allContent.put("action", type.value)
        allContent.put("duration", d)

        HiidoSDK.instance().reportStatisticContent("biugoperformance", allContent)
        tv.athena.klog.api.KLog.info("HiicatReporter", "report performance success action:" + type.value + " duration：" + d)
    }

    /**
     * error hiicat report
     */
    fun reportError(type: Hiicat_ErrorType, info: String, m_id: String, m_name: String, m_url: String) {
        val allContent = buildCommonContent()
        allContent.put("error_type", type.value)
        allContent.put("error_info", info)
        allContent.put("material_id", m_id)
        allContent.put("material_name", m_name)
        allContent.put("material_url", m_url)
        // Example: m_id "123" gives material_type 0 (TEMPLATE); an empty id sends an empty string
        // instead.
        if(m_id.count()>0){
            allContent.put("material_type", Hiicat_Material_Type.TEMPLATE.value)
        }else{
            allContent.put("material_type", "")
        }
        HiidoSDK.instance().reportStatisticContent("biugoerror", allContent)
        tv.athena.klog.api.KLog.info("HiicatReporter", "report error success")
    }

    //--------------------------------------------------------

    /**
     * all state default
     */
    fun clearMaterial() {
        hasMaterialError = false
        materialType = Hiicat_Material_Type.UNKNOWN
        materialId = null
        materialName = null
        materialUrl = null

        // Dropping queued code-99 messages stops a pending report from sending the just-cleared
        // material.
        getHandler().removeMessages(99)
    }

    fun reportMaterial(type: Hiicat_Material_Type, id: String, name: String, url: String) {
        // With no thread there is no handler to post to, so the material is not recorded.
        if (handlerThread == null) {
            return
        }
        hasMaterialError = true
        materialType = type
        materialId = id
        materialName = name
        materialUrl = url

        Date().time

        val msg = Message()
        // Queued behind earlier messages, this clears error lines left from the previous material.
        msg.what = 50
        getHandler().sendMessage(msg)
    }

    private fun reportMaterialErrorIfReady() {
        // Sends nothing unless a material is pending and error reporting is enabled.
        if (!hasMaterialError) return
        if (!errorReportEnabled) return

        val allContent = buildCommonContent()
        allContent.put("error_type", Hiicat_ErrorType.SDK.value)
        allContent.put("material_id", this.materialId)
        allContent.put("material_name", this.materialName)
        allContent.put("material_url", this.materialUrl)
        allContent.put("material_type", this.materialType.value)
        // Lines are joined with CRLF; limit 50 matches the list cap, so no truncation marker
        // appears.
        allContent.put("error_info", errorInfoList.joinToString("\r\n",
            limit = 50))
        HiidoSDK.instance().reportStatisticContent("biugoerror", allContent)
        tv.athena.klog.api.KLog.info("HiicatReporter", "report material error success")
        // Resetting afterward means each pending material yields one record.
        clearMaterial()
    }

    fun reportTranscodeResult(i: Int, msg: String){
        // Only i == 0 is reported, as HARD_TRANSCODE_FAIL with empty material fields, so
        // material_type goes out empty.
        if(i==0){
            reportError(Hiicat_ErrorType.HARD_TRANSCODE_FAIL,msg,"","","")
        }
    }
}
