package com.bytedance.bdtracker

/**
 * One album of the avatar picker: its name and the paths of its images, newest first.
 */
class AlbumInfo(val name: String, val paths: ArrayList<String> = ArrayList())
