/*
 * An RxJava error callback for font downloads; it logs the throwable's text at error level under
 * the FilterListFragment tag.
 */
package com.bi.minivideo.musicphotoalbum;


import tv.athena.klog.api.KLog;
import io.reactivex.functions.Consumer;

final class FontDownloadErrorConsumer<T> implements Consumer<Throwable> {
   static {
      new FontDownloadErrorConsumer<>();
   }

   public final void accept(Throwable error) {
      KLog.error("FilterListFragment", "Font download error" + error, new Object[0]);
   }
}
