@file:JvmName("FileLen")

package com.bi.basesdk.util

import java.io.File

/** The file's size in bytes; 0 when it is not there. */
fun File.len(): Long = length()
