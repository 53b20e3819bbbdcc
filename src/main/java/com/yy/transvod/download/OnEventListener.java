/*
 * Callback that receives each download event with the URL it concerns.
 */
package com.yy.transvod.download;

import com.yy.transvod.download.downloadevent.DownloadManagerEventBase;

public interface OnEventListener {
     void handleEvent(String url, DownloadManagerEventBase event);
}
