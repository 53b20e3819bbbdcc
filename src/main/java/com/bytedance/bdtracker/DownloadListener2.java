/*
 * Receives a non-null download object whenever a download event is reported to it.
 */
package com.bytedance.bdtracker;

import androidx.annotation.NonNull;

public interface DownloadListener2 {

    void onDownloadEvent(@NonNull com.tonyodev.fetch.d download);

}
