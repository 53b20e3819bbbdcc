/*
 * Sorts files lexicographically by name, so "a.mp4" comes before "b.mp4"; if either file is null,
 * the pair compares as equal.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import java.io.File
import java.util.Comparator

internal object FileNameComparator : Comparator<File> {
    override fun compare(o1: File?, o2: File?): Int {
        return if (o1 != null && o2 != null) o1.name.compareTo(o2.name) else 0
    }
}
