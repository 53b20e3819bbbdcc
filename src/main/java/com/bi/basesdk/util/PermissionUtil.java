/*
 * Probes camera and microphone access by opening the device and then releasing it, returning true
 * on success. checkCameraAuth picks a camera by facing and tries to open it up to three times.
 * checkRecordAuth starts a stereo 16-bit recording and treats a stopped state or a positive first
 * read as access granted.
 */
package com.bi.basesdk.util;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.yy.mobile.util.log.MLog;

public class PermissionUtil {
//    检测相机权限
//    isFront true 前置相机判断 false 表示后置逻辑判断
    public static boolean checkCameraAuth(boolean isFront) {
        // Picks the first camera whose facing matches; if none matches or the query throws, camera
        // 0 is used.
        int cameraID = -1;

        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int numberOfCameras = Camera.getNumberOfCameras();// 获取摄像头个数
            for (int cameraId = 0; cameraId < numberOfCameras; cameraId++) {
                Camera.getCameraInfo(cameraId, cameraInfo);
                if ((isFront && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                        || (!isFront && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)) {
                    cameraID = cameraId;
                    break;
                }
            }
        } catch (Exception ex) {
            MLog.info("PermissionUtils","CameraInfo:" + ex);
        }
        if (cameraID == -1) {
            cameraID = 0;
        }
        Camera camera = null;
        // Up to three attempts: a failed open or parameter call releases any opened camera and
        // retries, the first success releases the camera and returns true, and three failures
        // return false.
        for (int i = 0; i < 3; i++) {
            try {
                try {
                    camera = Camera.open(cameraID);
                    //open摄像头后，调用setParameters接口才会真正去判断第一步权限检测
                    camera.setParameters(camera.getParameters());
                    MLog.info("PermissionUtils","openCamera OK cameraID:" + cameraID + " try time=" + i);
                } catch (Exception openCameraException) {
                    MLog.error("PermissionUtils", "openCamera cameraID:" + cameraID + " try time=" + i + " " + openCameraException);
                    if (camera != null) {
                        try {
                            camera.release();
                            camera = null;
                        } catch (Exception releaseException) {
                            MLog.error("PermissionUtils", "checkRecordAuth release IOException " + releaseException);
                        }
                    }
                    continue;
                }
            } catch (Throwable t) {
                // Throwables that are not Exceptions, such as Errors, release the camera and
                // propagate to the caller.
                if (camera != null) {
                    try {
                        camera.release();
                    } catch (Exception releaseException) {
                        MLog.error("PermissionUtils", "checkRecordAuth release IOException " + releaseException);
                    }
                }
                throw t;
            }
            if (camera != null) {
                try {
                    camera.release();
                } catch (Exception releaseException) {
                    MLog.error("PermissionUtils", "checkRecordAuth release IOException " + releaseException);
                }
            }
            return true;
        }

        return false;
    }

    public static boolean checkRecordAuth() {
        int mSampleRate = 44100;
        int channels = AudioFormat.CHANNEL_IN_STEREO;
        // Minimum buffer size for 44100 Hz stereo 16-bit PCM, also used as the read buffer size.
        int size = AudioRecord.getMinBufferSize(mSampleRate, channels, AudioFormat.ENCODING_PCM_16BIT);

        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, channels, AudioFormat.ENCODING_PCM_16BIT, size );
            audioRecord.startRecording();
        } catch( Throwable e ) {
            // Failure to construct or start the recorder is treated as denied.
            MLog.error("PermissionUtils", e );
            return false;
        }

        // Any state other than recording or stopped means denied; stopped counts as granted
        // without a read.
        if(audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING
                && audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED){
            return false;
        }
        if(audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED){
            return true;
        }

        byte [] arrData = new byte[size];
        // Reads up to 1024 bytes; a positive count means audio arrived, while 0 or an error code
        // means denied, and both paths stop and release the recorder.
        int readLen = audioRecord.read( arrData, 0, 1024 );
        if(readLen != AudioRecord.ERROR_INVALID_OPERATION && readLen > 0) {
            audioRecord.stop();
            audioRecord.release();
            return true;
        }
        audioRecord.stop();
        audioRecord.release();
        return false;
    }

}
