/*
 * Crash service registered as ICrashService. putCustomData sets up and starts crash reporting with
 * the app id, user id, app context, channel and a logger, then installs the crash callback and
 * starts ANR detection. On an ANR the listener attaches up to two log file paths when no user log
 * list is set yet, then flushes the log service. The initialized flag, read and written under the
 * method's lock, makes later calls only log an error.
 */
package com.bytedance.bdtracker

import android.app.ActivityManager
import com.yy.sdk.crashreport.CrashReport
import com.yy.sdk.crashreport.anr.ANRDetector
import tv.athena.crash.api.ICrashConfig
import tv.athena.crash.api.ICrashService
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.KLog
import tv.athena.annotation.ServiceRegister
import tv.athena.util.ChannelUtils
import tv.athena.util.RuntimeInfo
import java.util.ArrayList

@ServiceRegister(serviceInterface = ICrashService::class)
class CrashServiceImpl : ICrashService {
    private val tag: String = "CrashService"
    private var initialized: Boolean = false

    @Synchronized
    override fun putCustomData(crashAppid: String, imei: String) {
        if (initialized) {
            KLog.e(tag, "crash have inited")
            return
        }

        var builder = CrashReport.CrashReportBuilder()
                .setAppId(crashAppid)
                .setGUid(imei)
                .setContext(RuntimeInfo.sAppContext)
                .setAppMarket(ChannelUtils.getChannel(RuntimeInfo.sAppContext))
                .setLogger(
                    CrashLoggerImpl()
                )
        CrashReport.init(builder)
        CrashReport.setCrashCallback(CrashCallbackImpl)
        CrashReport.startANRDetecting(RuntimeInfo.sAppContext)
        CrashReport.setANRListener(object : ANRDetector.ANRListener {
            override fun onANRDetected(info: ActivityManager.ProcessErrorStateInfo?) {
                KLog.info("CrashService", "onANRDetected")
                // An existing user log list is kept; a null file list from the log service also
                // leaves it unset.
                if (CrashReport.getUserLogList() == null) {
                    val service = AxisCenter.getService(ILogService::class.java)
                    if (service != null) {
                        service.listLogFiles().let {
                            if (it != null) {
                                val nameList = ArrayList<String>()
                                for (file in it) {
                                    // The first two files in listing order are attached, while
                                    // every file is still logged; four files give a list of two
                                    // paths.
                                    if (nameList.size < 2) {
                                        nameList.add(file.absolutePath)
                                        KLog.info(tag, "anr add list:" + file.absolutePath)
                                    }
                                    KLog.info(tag, "filelist:" + file.absolutePath)
                                }
                                CrashReport.setUserLogList(nameList)
                            }
                        }
                    }
                }
                // The flush runs on every ANR, whether or not the list was set just now.
                val service = AxisCenter.getService(ILogService::class.java)
                service?.flush()
            }

        })
        // Set only after all setup calls return, so if one of them throws, the flag stays false
        // and a later call runs setup again.
        initialized = true
    }

    override fun createConfig(): ICrashConfig {
        return CrashConfigImpl
    }
}
