package com.yy.bi.videoeditor.component.camera

import com.bytedance.bdtracker.Marker

/**
 * Wraps the list as a single Marker value.
 */
class MaterialItemListHolder(val materialItems: List<MaterialItemInfo>) : Marker
