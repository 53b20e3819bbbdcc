/*
 * Serializable launch settings; segmentClass and imagePicker must be set before DavinciLauncher
 * runs, while dialogFactory falls back to DefaultDialogFactory.
 */
package com.dralavo.davinci

import android.content.Intent
import java.io.Serializable

/**
 * Davinci 启动参数
 */
class DavinciOption : Serializable {

    var segmentClass: Class<out BitmapEffect>? = null
    var imagePicker: Class<out ImagePicker>? = null
    var statisticClass: Class<out EventTracker>? = null
    var dialogFactory: Class<out DialogFactory> = DefaultDialogFactory::class.java
    // 是否 debug
    var isDebug: Boolean = false
    var intent: Intent? = null

    var cacheDir: String? = null
}
