package com.yy.bi.videoeditor.component.camera

import com.bytedance.bdtracker.me1

/**
 * Wraps the list as a single me1 value.
 */
class MaterialItemListHolder(val materialItems: List<MaterialItemInfo>) : me1
