/*
 * Opens the resource selector for picking images and reads back the chosen file. Both open methods
 * configure the same builder: type 1, a four-column grid, free crop, the caller's auto-aspect
 * setting and the request code. openPickerWithTag also passes the tip as the selection hint. The
 * ratio argument is accepted but never used.
 */
package com.duowan.bi.biz.tool.davinci

import android.content.Intent
import androidx.fragment.app.Fragment
import com.duowan.bi.utils.ImageSelectorLoader
import com.dralavo.davinci.ImagePicker
import com.yy.bimodule.resourceselector.resource.ResourceSelectorAPI
import com.yy.bimodule.resourceselector.resource.filter.FileTypeDisplayFilter

/**
 * DavinciStudio的图片选取器
 *
 */
class DavinciImageSelector : ImagePicker{

    override fun openPickerWithTag(
        fragment: Fragment,
        flags: Int,
        multi: Boolean,
        maxCount: Int,
        autoAspect: Boolean,
        ratio: Float,
        tip: String?,
        requestCode: Int
    ) {
        ResourceSelectorAPI.from(fragment)
            .setImageLoader(ImageSelectorLoader::class.java)
            .setType(1)
            .setAutoAspect(autoAspect)
            .setSpanCount(4)
            .setMaxNumber(if (multi) maxCount else 1)
            .setSelectTip(tip)
            .setFreeCrop(true)
            .setRequestCode(requestCode)
            .apply {
                // Only bit 4 of flags is examined here; when it is set, a display filter of type 2
                // for "gif" is added before starting.
                if (flags.and(4) != 0) {
                    setDisplayFilters(FileTypeDisplayFilter(2, "gif"))
                }
            }
            .start()

    }

    override fun openPicker(
        fragment: Fragment,
        flags: Int,
        multi: Boolean,
        maxCount: Int,
        autoAspect: Boolean,
        ratio: Float,
        requestCode: Int
    ) {
        ResourceSelectorAPI.from(fragment)
            .setImageLoader(ImageSelectorLoader::class.java)
            .setType(1)
            .setAutoAspect(autoAspect)
            .setSpanCount(4)
            .setMaxNumber(if (multi) maxCount else 1)
            .setFreeCrop(true)
            .setRequestCode(requestCode)
            .apply {
                if (flags.and(4) != 0) {
                    setDisplayFilters(FileTypeDisplayFilter(2, "gif"))
                }
            }
            .start()
    }

    override fun resolveResult(requestCode: Int, resultCode: Int, data: Intent?): String? {
        // Only the first selected item's path is returned, so extra picks in multi mode are
        // dropped; a missing result gives null.
        return ResourceSelectorAPI.getSelectResult(resultCode, data)?.firstOrNull()?.path
    }

}
