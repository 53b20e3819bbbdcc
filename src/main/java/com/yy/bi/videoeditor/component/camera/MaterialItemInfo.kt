/*
 * Holds one material with its selection flag and download status for the effect list. The state
 * starts from whether the material is already downloaded: DOWNLOADED with progress 1, or NONE with
 * progress 0.
 */
package com.yy.bi.videoeditor.component.camera

import com.bi.basesdk.pojo.MaterialItem
import java.io.Serializable

class MaterialItemInfo(val materialItem: MaterialItem, var selected: Boolean) : Serializable{

    var progress: Float
    var downloadState: DownloadState

    enum class DownloadState {
        DOWNLOADED, DOWNLOADING, NONE
    }

    init {
        // 已经下载过
        if (materialItem.isDownloaded) {
            progress = 1f
            downloadState = DownloadState.DOWNLOADED
        } else {
            progress = 0f
            downloadState = DownloadState.NONE
        }
    }

    constructor(materialItem: MaterialItem) : this(materialItem, false)
}
