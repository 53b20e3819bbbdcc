/*
 * Groups wind, atmosphere, astronomy and condition readings with a publication time; pubDate is
 * the only numeric field, a nullable Long.
 */
package com.yy.bi.videoeditor.weather

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class Observation(val wind: Wind?,
                       val atmosphere: Atmosphere?,
                       val astronomy: Astronomy?,
                       val condition: Condition?,
                       val pubDate: Long?)
