/*
 * Rewrites an entrance item's uedUrl according to the environment and a stored preference, and
 * changes only URLs that contain "govo".
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import com.bi.basesdk.EnvUriSetting
import com.bi.minivideo.main.camera.edit.model.EntranceItem
import com.yy.mobile.util.pref.CommonPref
import io.reactivex.functions.Consumer

internal object GovoUrlConsumer : Consumer<EntranceItem> {
    override fun accept(t: EntranceItem) {
        if (!t.uedUrl.contains("govo")) {
            return
        }
        if (EnvUriSetting.isTest()) {
            t.uedUrl = t.uedUrl.replace("govo", "govotest")
        }

        // This runs after the test rewrite, so in a test build "x.govo.y" first becomes
        // "x.govotest.y" and then "x.iovotest.y" when the use_govo_server preference, which
        // defaults to true, is false.
        if (!CommonPref.instance().getBoolean("use_govo_server", true)) {
            t.uedUrl = t.uedUrl.replace("govo", "iovo")
        }
    }
}
