/*
 * Carries humidity, pressure, rising and visibility readings as nullable strings, unconverted to
 * numbers.
 */
package com.yy.bi.videoeditor.weather

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class Atmosphere(val humidity: String?, val pressure: String?, val rising: String?, val visibility: String?)
