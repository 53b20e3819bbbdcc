/*
 * Reports whether Build.MODEL, lowercased, contains both "oppo" and "r9sk"; an empty or null model
 * gives false.
 */
package com.duowan.dwpush;

import android.os.Build;
import android.text.TextUtils;

public class DeviceModelCheck {

    public static boolean isOppoR9sk(){
        boolean isr9sk=false;
        String deviceModel = Build.MODEL;
        if(!TextUtils.isEmpty(deviceModel)){
            deviceModel=deviceModel.toLowerCase();
            isr9sk=deviceModel.contains("oppo") && (deviceModel.contains("r9sk"));
        }
        return isr9sk;
    }

}
