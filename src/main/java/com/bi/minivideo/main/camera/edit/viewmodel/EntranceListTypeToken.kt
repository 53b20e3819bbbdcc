/*
 * Carries the full generic type of a list of EntranceItem so Gson can deserialize it.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import com.bi.minivideo.main.camera.edit.model.EntranceItem
import com.google.gson.reflect.TypeToken
class EntranceListTypeToken internal constructor() : TypeToken<List<EntranceItem?>?>() {}
