package com.yy.bi.videoeditor.weather

import com.yy.mobile.util.DontProguardClass

/**
 * The wind of a weather observation, as the weather service sends it.
 */
@DontProguardClass
data class Wind(val chill: String?, val direction: String?, val speed: String?)
