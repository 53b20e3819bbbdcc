/*
 * Describes a place by city, country, region, coordinates, timezone and woeid; latitude and
 * longitude are strings, not numbers.
 */
package com.yy.bi.videoeditor.weather

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class Location(val city: String?, val country: String?, val woeid: String?, val lat: String?, val long: String?, val timezone_id: String?, val region: String?)
