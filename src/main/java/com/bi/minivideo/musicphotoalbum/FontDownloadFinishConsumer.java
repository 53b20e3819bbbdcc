package com.bi.minivideo.musicphotoalbum;

import com.bytedance.bdtracker.ConsumerCallback;

import tv.athena.klog.api.KLog;

final class FontDownloadFinishConsumer<T> implements ConsumerCallback<Object> {
   static {
      // The instance built here is not stored, so it serves no later caller.
      new FontDownloadFinishConsumer<>();
   }

   public final void accept(Object result) {
      // Logs at error level even though this reports success.
      KLog.error("FilterListFragment", "One Font download finish" + result, new Object[0]);
   }
}
