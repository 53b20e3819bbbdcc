/*
 * Pairs one current observation with its location; either may be null.
 */
package com.yy.bi.videoeditor.weather

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class Channel(val current_observation: Observation?, val location: Location?)
