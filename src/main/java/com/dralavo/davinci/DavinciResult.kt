/*
 * Editor output: the produced file path plus an optional source path.
 */
package com.dralavo.davinci

import java.io.Serializable

data class DavinciResult(
    val resultPath: String,
    val srcPath: String?
) : Serializable
