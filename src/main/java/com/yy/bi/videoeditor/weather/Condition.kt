/*
 * Holds a weather code, temperature and description text, all as nullable strings.
 */
package com.yy.bi.videoeditor.weather

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class Condition(val code: String?, val temperature: String?, val text: String?)
