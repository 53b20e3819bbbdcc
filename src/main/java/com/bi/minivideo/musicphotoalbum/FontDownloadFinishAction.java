/*
 * An RxJava completion action for font downloads that only logs a finish line at error level.
 */
package com.bi.minivideo.musicphotoalbum;

import io.reactivex.functions.Action;

import tv.athena.klog.api.KLog;

final class FontDownloadFinishAction implements Action {
   static {
      new FontDownloadFinishAction();
   }

   public final void run() {
      KLog.error("FilterListFragment", "Font download finish", new Object[0]);
   }
}
