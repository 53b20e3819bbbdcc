/*
 * Recording helpers: a GL capability check, timestamped file and folder names under the external
 * /bi/.camera tree, cleanup of folder contents, and remote config switches. isDeviceSupported
 * combines the GL check with the CPU matting switch. The file-deleting helpers log exceptions and
 * swallow them instead of throwing.
 */
package com.bi.minivideo.utils;

import android.content.Context;
import android.os.Environment;

import com.bi.basesdk.util.FileNameUtils;
import com.bytedance.bdtracker.GlSupportUtils;
import com.dralavo.commonutil.util.StorageUtils;
import com.zalsaza.api.common.ZalsaZaConfig;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.io.File;

import tv.athena.config.manager.AppConfig;

public class RecordUtils {

    /**
     * 录制是否支持openglES
     *
     * @param context
     * @return true is support
     */
    public static boolean supportsGl(Context context) {
        // Tests only the bit with value 2 in the flags from GlSupportUtils; all other bits are
        // ignored.
        return (GlSupportUtils.getGlSupportFlags(context) & 2) > 0;
    }

    public static String getRecordFileName() {
        String fileName = generateFileName();
        return fileName;
    }

    /**
     * 生成带时间戳的文件名
     */
    public static String generateFileName() {
        // A name is the shared prefix plus epoch milliseconds, so two calls in the same
        // millisecond produce the same name.
        long time = System.currentTimeMillis();
        return FileNameUtils.getPrefix() + String.valueOf(time);
    }
    public static String getCameraDir() {
        // Creates the folder and any missing parents on first use; the path is returned even if
        // creation did not succeed.
        String dir =  Environment.getExternalStorageDirectory() + "/bi/.camera";
        File folder = new File(dir);
        if(!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    public static void enableZalsaZaDebug(){
        ZalsaZaConfig.setDebugEnabled(true);
    }

    public static boolean isRecordBeautyDisabled(){
        // Reads the switch from AppConfig, defaulting to false when the key is absent.
        return AppConfig.INSTANCE.getBoolean("disable_record_beauty_devices_new", false);
    }

    public static boolean isCpuMattingBlacklisted(){
        // Reads the switch from AppConfig, defaulting to false when the key is absent.
        return AppConfig.INSTANCE.getBoolean("use_cpu_matting_blacklist", false);
    }


    public static String createTimestampDir(){
        // Each call makes a new folder named by the current epoch millisecond count under the
        // camera directory.
        String dir =  Environment.getExternalStorageDirectory() + "/bi/.camera/" +  String.valueOf(System.currentTimeMillis());
        File folder = new File(dir);
        if(!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    /**
     * Deletes each direct child through StorageUtils.deleteFile but keeps the folder itself. A
     * missing path or a plain file does nothing.
     */
    public static void deleteChildFiles(String dir){
        try {
            File folder = new File(dir);

            if(folder.isDirectory()) {
                File[] files = folder.listFiles();
                if(files != null && files.length > 0) {
                    for(File f: files) {
                        StorageUtils.deleteFile(f);
                    }
                }
            }
        }
        catch (Exception e) {
            MLog.error("RecordUtil", e.toString());
        }
    }

    public static String getScreenShotDir(String timeStampPath) {
        String dir =  timeStampPath + "/screenShot";
        File folder = new File(dir);
        if(!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    /**
     * Deletes children whose names contain the index followed by an underscore. Matching is by
     * substring, so index 1 also matches a name containing "11_".
     */
    public static void deleteFilesContaining(int beautyIndex, String folderPath) {
        try {
            File folder = new File(folderPath);

            if(folder.isDirectory()) {
                File[] files = folder.listFiles();
                if(files != null && files.length > 0) {
                    for(File file : files) {
                        String name = file.getName();
                        if (name.contains(beautyIndex + "_")) {
                            StorageUtils.deleteFile(file);
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            MLog.error("RecordUtil", e.toString());
        }
    }

    /**
     * A dependency value of 0 means no device check and always passes. For any other value, the
     * device passes when GL bit 2 is set. Otherwise it passes only when the CPU matting blacklist
     * switch is off.
     */
    public static boolean isDeviceSupported(int dependOnDevice){
        if (dependOnDevice == 0) {
            MLog.debug("RecordUtil", "isDeviceSupport DEPEND_ON_DEVICE_NO");
            return true;
        }

        if (!supportsGl(BasicConfig.getInstance().getAppContext())) {

            if (isCpuMattingBlacklisted()) {
                MLog.debug("RecordUtil", "isDeviceSupport false isInCpuMattingBlacklist");
                return false;
            } else {
                MLog.debug("RecordUtil", "isDeviceSupport true not isInCpuMattingBlacklist");
                return true;
            }

        } else {
            MLog.debug("RecordUtil", "isDeviceSupport is isGlSupport301");
            return true;
        }
    }

}
