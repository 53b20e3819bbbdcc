/*
 * An RxJava item callback that logs each finished font download's result text at error level under
 * the FilterListFragment tag.
 */
package com.bi.minivideo.musicphotoalbum;


import tv.athena.klog.api.KLog;
import io.reactivex.functions.Consumer;

final class FontDownloadFinishConsumer<T> implements Consumer<Object> {
   static {
      new FontDownloadFinishConsumer<>();
   }

   public final void accept(Object result) {
      KLog.error("FilterListFragment", "One Font download finish" + result, new Object[0]);
   }
}
