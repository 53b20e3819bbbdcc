package com.bi.minivideo.main.camera.edit.viewmodel

import com.bi.minivideo.main.camera.edit.model.EntranceItem
import com.bytedance.bdtracker.hf0

/**
 * The subclass keeps the List<EntranceItem> type argument for Gson at runtime.
 */
class EntranceListTypeToken internal constructor() : hf0<List<EntranceItem?>?>() {}
