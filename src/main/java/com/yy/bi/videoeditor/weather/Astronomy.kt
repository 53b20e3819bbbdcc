/*
 * Holds sunrise and sunset times as nullable strings, left unparsed.
 */
package com.yy.bi.videoeditor.weather

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class Astronomy(val sunrise: String?, val sunset: String?)
